/*
 * Contract for temporary ads: turning on their hiding through a dialog callback, showing a banner
 * in a nullable root view, checking their use and starting a countdown.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.content.Context
import android.view.View
import com.renlarel.together.lovecounter.beenlove.ui.dialog.TemporaryAdsDialog

interface TemporaryAdsHelper {
    fun handleEnableHidingTemporaryAds(context: Context, callback: TemporaryAdsDialog.Callback)
    fun handleShowBanner(rootViewAds: View?)
    fun enableHidingTemporaryAds(context: Context)
    fun isUseTemporaryAds(): Boolean
    fun startCountdownTemporaryAds()
}
