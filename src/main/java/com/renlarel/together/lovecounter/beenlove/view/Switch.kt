/*
 * An ImageView used as an on/off toggle. The checked state is mirrored into the image level, 1
 * when checked and 0 when not, and is reported to a single listener. The drawable and the starting
 * state come from XML attributes, and the measured size always comes from two dimension resources.
 */
package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.renlarel.together.lovecounter.beenlove.R

class Switch : ImageView {
    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The parent's measure specs are overridden; the final size is always sw_width by
        // sw_height.
        val realW = context.resources.getDimensionPixelOffset(R.dimen.sw_width)
        val realH = context.resources.getDimensionPixelOffset(R.dimen.sw_height)
        setMeasuredDimension(
            realW,
            realH
        )
    }

    interface OnCheckedChangeListener {
        fun onCheckedChange(isChecked: Boolean)
    }

    private var callback: OnCheckedChangeListener? = null

    /**
     * The JvmName renames stop the property accessors from clashing on the JVM with the explicit
     * isChecked() and setChecked() functions below.
     */
    @get:JvmName("isCheckedValue")
    var isChecked: Boolean = false
        @JvmName("setCheckedValue")
        set(value) {
            field = value
            setImageLevel(if (value) 1 else 0)
            // Fires on every assignment, even when the value does not change.
            callback?.onCheckedChange(value)
        }

    fun isChecked(): Boolean = isChecked

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }

    private fun initView(attrs: AttributeSet?) {
        // Without attributes, as with the context-only constructor, no image resource is set and
        // the state stays false.
        attrs?.let {
            val typeArray = context.obtainStyledAttributes(it, R.styleable.Switch, 0, 0)
            setImageResource(R.drawable.switch_background)
            // Reads the first styleable attribute. No listener can exist yet, so this initial
            // value triggers no callback.
            isChecked = typeArray.getBoolean(0, false)
            typeArray.recycle()
        }
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnCheckedChangeListener(task: (checked: Boolean) -> Unit) {
        callback = object : OnCheckedChangeListener {
            override fun onCheckedChange(isChecked: Boolean) {
                task(isChecked)
            }
        }
    }
}
