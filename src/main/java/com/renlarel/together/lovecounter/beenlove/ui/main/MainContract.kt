/*
 * Pairs the main screen's view callbacks for background, spotlight tutorial, first-story creation
 * and ads with the presenter calls that drive them.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface MainContract {
    interface View : BaseView {
        fun changeBackground(path: String)
        fun loadAds()
        fun showAds()
        fun startSpotLightShow()
        fun startCreateFirstStory()
    }

    interface Presenter : BasePresenter<MainContract.View> {
        fun loadBackground()
        fun handleTutorial(isAddNewStory: Boolean)
        fun handleEndTutorial()
        fun handleActionShowAds(skipTime: Boolean)
    }
}
