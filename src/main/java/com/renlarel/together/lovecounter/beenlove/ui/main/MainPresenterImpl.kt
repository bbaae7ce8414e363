/*
 * Drives the main screen from values in the "default" shared preferences held by ShareHelper, and
 * falls back to a bundled asset background when that store is missing, throws or holds an empty
 * value. handleTutorial acts only on its first call per presenter: it either starts the spotlight
 * tour and saves that it was shown, or goes straight to loading ads. handleEndTutorial then opens
 * first-story creation if that was requested, and loads ads. handleActionShowAds limits ads to one
 * per MAX_TIME_SHOW_ADS interval unless the caller asks to skip the limit.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main

import android.content.SharedPreferences
import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.const_.MAX_TIME_SHOW_ADS

class MainPresenterImpl : BasePresenterImpl<MainContract.View>(), MainContract.Presenter {
    /**
     * At 0, the first limited call measures elapsed time from the epoch, so it passes for any
     * limit shorter than that.
     */
    private var lastShowAds: Long = 0
    private var isSpotlightLoaded = false
    private var isAddNewStory = false
    override fun loadBackground() {
        val defaultValue = "file:///android_asset/background/br1.png"
        val background = try {
            val preferences: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
            // A stored null becomes "", which the empty check on the next assignment turns back
            // into the default.
            if (preferences != null) preferences.getString("key_global_background", defaultValue) ?: "" else defaultValue
        } catch (e: Exception) {
            defaultValue
        }
        mView.changeBackground(if (background.isEmpty()) defaultValue else background)
    }

    override fun handleTutorial(isAddNewStory: Boolean) {
        // Later calls, such as from a second resume, are ignored so the tour and ad loading start
        // once.
        if (isSpotlightLoaded) return
        isSpotlightLoaded = true
        this.isAddNewStory = isAddNewStory
        var isShowSpotlight = true
        try {
            val preferences: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                isShowSpotlight = (preferences.getString("key_show_spotlight", true.toString()) ?: "").toBoolean()
            }
        } catch (e: Exception) {
        }
        if (isShowSpotlight) {
            mView.startSpotLightShow()
            ShareHelper.getInstance().put("key_show_spotlight", false)
        } else {
            mView.loadAds()
        }
    }

    override fun handleEndTutorial() {
        if (isAddNewStory) {
            mView.startCreateFirstStory()
            isAddNewStory = false
        }
        mView.loadAds()
    }

    override fun handleActionShowAds(skipTime: Boolean) {
        // The skip path does not update lastShowAds, so it leaves the interval for limited calls
        // unchanged.
        if (skipTime) {
            mView.showAds()
        } else if ((System.currentTimeMillis() - lastShowAds) >= MAX_TIME_SHOW_ADS ) {
            mView.showAds()
            lastShowAds = System.currentTimeMillis()
        }
    }
}
