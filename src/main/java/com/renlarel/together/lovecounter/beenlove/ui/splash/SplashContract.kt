/*
 * Contract between the splash view and its presenter: loadData takes the font-change flag, and the
 * view offers two exits, to pass code or to main.
 */
package com.renlarel.together.lovecounter.beenlove.ui.splash

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface SplashContract {
    interface View : BaseView {
        fun readyToStartMain(hasEnoughOpenCountToShowAds: Boolean)

        fun startPassCode()
    }

    interface Presenter : BasePresenter<View> {
        fun loadData(isChangeFont: Boolean)
    }
}
