/*
 * Declares the view and presenter pair for the font scale screen: the view applies previews,
 * scale, background and bottom-sheet state, and the presenter reacts to load, seek bar, pick, save
 * and cancel events.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.scale_font

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface ScaleFontContract {
    interface View : BaseView {
        fun replacePreview(fontPath: String)
        fun changeScale(scaleFactor: Float)
        fun changeScaleActionLayout(scaleFactor: Float)
        fun changeProgress(progress: Int)
        fun restart()
        fun finish()
        fun changeBackground(path: String)
        fun hideSetScale()
        fun showSetScale()
    }

    interface Presenter : BasePresenter<View> {
        fun loadData(fontPath: String)
        fun changeProgressScaleFactor(progress: Int)
        fun saveScaleFont()
        /**
         * state is a BottomSheetBehavior state constant; the presenter compares it with
         * STATE_EXPANDED to choose between hiding and showing the sheet.
         */
        fun pickScaleClicked(state:Int)
        fun cancelClicked()
    }
}
