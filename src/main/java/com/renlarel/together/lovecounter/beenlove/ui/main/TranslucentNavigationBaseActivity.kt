/*
 * Base activity that keeps the subclass's visible content view above the bottom system window
 * inset, such as a translucent navigation bar. After creation it registers an inset listener on
 * that view. Each inset dispatch copies the bottom inset into the view's bottom margin and
 * consumes the insets. Subclasses must be able to return the view from getVisibleContentView once
 * super.onCreate has run.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.ui.FontActivity

abstract class TranslucentNavigationBaseActivity<View : BaseView, Presenter : BasePresenter<in View>> : FontActivity<View, Presenter>() {
    abstract fun getVisibleContentView(): android.view.View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupMarginForContent()
    }

    private fun setupMarginForContent() {
        ViewCompat.setOnApplyWindowInsetsListener(getVisibleContentView(), object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: android.view.View, insets: WindowInsetsCompat): WindowInsetsCompat {
                setBottomMargin(getVisibleContentView(), insets.systemWindowInsetBottom)
                // Consuming stops the same insets being applied again further down the hierarchy
                // on top of the margin.
                return insets.consumeSystemWindowInsets()
            }
        })
    }

    private fun setBottomMargin(contentView: android.view.View?, inset: Int) {
        if (contentView != null)
            // Posting moves the layout-param change out of the inset dispatch and into a later
            // pass of the message loop.
            contentView.post(object : Runnable {
                override fun run() {
                    (contentView.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin = inset
                    (contentView.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = inset
                    (contentView.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = inset
                    // Writing a field on the existing layout params does not trigger a layout by
                    // itself, and only Frame, Linear and Relative layout params receive the
                    // margin.
                    contentView.requestLayout()
                }
            })
    }
}
