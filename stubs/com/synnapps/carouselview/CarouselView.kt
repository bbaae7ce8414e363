// A stand-in for the CarouselView library (com.synnapps.carouselview), not the real library:
// only the members the app calls, one ImageView per page of androidx's ViewPager.
package com.synnapps.carouselview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class CarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * This stub is only a bare ViewPager, while the real CarouselView also draws page indicators
     * and can slide pages automatically.
     */
    private val viewPager = ViewPager(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var imageListener: ImageListener? = null
    private var imageClickListener: ImageClickListener? = null

    /** Setting the count (re)builds the pages, asking the image listener for each one. */
    var pageCount: Int = 0
        set(value) {
            field = value
            viewPager.adapter = ImagePagerAdapter()
        }

    var currentItem: Int
        get() = viewPager.currentItem
        set(value) {
            viewPager.currentItem = value
        }

    fun setImageListener(listener: ImageListener) {
        imageListener = listener
    }

    fun setImageClickListener(listener: ImageClickListener) {
        imageClickListener = listener
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) = viewPager.addOnPageChangeListener(listener)

    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount() = pageCount

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(context).also {
            imageListener?.setImageForPosition(position, it)
            it.setOnClickListener { imageClickListener?.onClick(position) }
            container.addView(it)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }
}
