package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

interface OnSizeListener {
    fun onSizeChange()
}

/**
 * A FrameLayout that reports each change of its size.
 */
class ViewChangeContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: OnSizeListener? = null

    fun setOnSizeChangeListener(listener: OnSizeListener) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        listener?.onSizeChange()
    }
}
