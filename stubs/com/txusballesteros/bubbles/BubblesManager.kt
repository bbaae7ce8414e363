// A small stand-in for the Bubbles library (com.txusballesteros.bubbles), not the real library.
package com.txusballesteros.bubbles

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

/** Shows each added BubbleLayout in its own draw-over-apps window through WindowManager. */
class BubblesManager private constructor(context: Context, private val callback: OnInitializedCallback?) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val bubbles = mutableListOf<BubbleLayout>()

    fun initialize() {
        // This stub calls back at once, inside this call, while the real manager first binds to
        // its bubbles service and reports only once it is bound.
        callback?.onInitialized()
    }

    fun addBubble(bubble: BubbleLayout, x: Int, y: Int) {
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            this.x = x
            this.y = y
        }
        windowManager.addView(bubble, params)
        bubbles.add(bubble)
    }

    fun removeBubble(bubble: BubbleLayout) {
        if (bubbles.remove(bubble)) windowManager.removeView(bubble)
    }

    /** Removes every bubble still shown. */
    fun recycle() {
        bubbles.toList().forEach { removeBubble(it) }
    }

    class Builder(private val context: Context) {
        private var callback: OnInitializedCallback? = null

        fun setInitializationCallback(callback: OnInitializedCallback) = apply { this.callback = callback }

        fun build() = BubblesManager(context, callback)
    }
}
