/*
 * Shows a story background either as one image or as a swipeable carousel, depending on how many
 * paths setData receives. With zero or one path the plain image view is shown and both arrow
 * buttons are hidden; with two or more the carousel is shown, each page loading its own path. The
 * prev/next arrows step the carousel one page, clamped to its ends, and arrow visibility is
 * recomputed on every page change. A tap on any carousel image is forwarded to the Callback given
 * through setListener.
 */
package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.base.extends_.gone
import com.base.extends_.inflate
import com.base.extends_.load
import com.base.extends_.visible
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.listener.SimplePagerChange
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageClickListener

class StoryBackgroundView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Null until setListener is called, so carousel taps are dropped while it is unset.
     */
    private var callback: Callback? = null

    private fun initView() {
        // Must run before the findViewById lookups, which all resolve views from this inflated
        // layout.
        this.inflate(R.layout.layout_story_background, true)

        // Each arrow moves the carousel by a single page in its direction.
        findViewById<ImageView>(R.id.btnPrev).setOnClickListener {
            changeBackgroundPager(-1)
        }
        findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            changeBackgroundPager(1)
        }
        findViewById<CarouselView>(R.id.carouselView).setImageClickListener(object : ImageClickListener {
            override fun onClick(position: Int) {
                callback?.onItemClicked()
            }
        })
    }

    fun setData(list: List<String>) {
        // The range check also covers an empty list; firstOrNull then yields null and an empty
        // path is passed instead.
        if (list.size in 0..1) {
            loadSingleBackground(
                findViewById(R.id.carouselView),
                findViewById(R.id.imageBackground),
                list.firstOrNull() ?: ""
            )
        } else {
            loadMultiBackground(
                findViewById(R.id.carouselView),
                findViewById(R.id.imageBackground),
                list
            )
        }
    }

    fun setListener(callback: StoryBackgroundView.Callback) {
        this.callback = callback
    }

    private fun loadMultiBackground(
        carouselView: CarouselView,
        imageBackground: ImageView,
        backgrounds: List<String>
    ) {
        imageBackground.gone()
        carouselView.visible()
        // set image listener
        carouselView.setImageListener { position, imageView ->
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The position indexes backgrounds directly, which holds because pageCount is set to
            // backgrounds.size just below.
            imageView.load(backgrounds[position])
        }
        carouselView.pageCount = backgrounds.size
        // The carousel starts on page 0, so the arrows begin with only Next showing.
        changeVisibleButton(0, carouselView.pageCount)
        // Keeps the arrows in step with the page after both swipes and arrow taps.
        carouselView.addOnPageChangeListener(object : SimplePagerChange() {
            override fun onPageSelected(position: Int) {
                changeVisibleButton(position, carouselView.pageCount)
            }
        })
    }

    /**
     * First page shows only Next, middle pages show both arrows, and anything else, meaning the
     * last page, shows only Prev; with 3 pages, 0 gives Next, 1 gives both, 2 gives Prev.
     */
    private fun changeVisibleButton(position: Int, countSize: Int) {
        when {
            position == 0 -> {
                findViewById<ImageView>(R.id.btnNext).visible()
                findViewById<ImageView>(R.id.btnPrev).gone()
            }
            position > 0 && position < countSize - 1 -> {
                findViewById<ImageView>(R.id.btnNext).visible()
                findViewById<ImageView>(R.id.btnPrev).visible()
            }
            else -> {
                findViewById<ImageView>(R.id.btnNext).gone()
                findViewById<ImageView>(R.id.btnPrev).visible()
            }
        }
    }

    private fun loadSingleBackground(
        carouselView: CarouselView,
        imageBackground: ImageView,
        background: String
    ) {
        imageBackground.visible()
        carouselView.gone()
        // A single image has nothing to page through, so both arrows are hidden.
        findViewById<ImageView>(R.id.btnPrev).gone()
        findViewById<ImageView>(R.id.btnNext).gone()
        imageBackground.load(background)
    }

    /**
     * Adds value to the current page and clamps into 0..pageCount-1; with 4 pages on page 3, +1
     * gives 4, clamped back to 3, so the page stays put.
     */
    private fun changeBackgroundPager(value: Int) {
        val carouselView = findViewById<CarouselView>(R.id.carouselView)
        var nextPager = carouselView.currentItem + value
        if (nextPager < 0) {
            nextPager = 0
        } else if (nextPager > carouselView.pageCount - 1) {
            nextPager = carouselView.pageCount - 1
        }
        carouselView.currentItem = nextPager
    }

    /**
     * Implemented by the host to hear about taps on carousel images.
     */
    interface Callback {
        fun onItemClicked()
    }
}
