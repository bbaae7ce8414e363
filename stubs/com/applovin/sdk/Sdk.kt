// A stand-in for the AppLovin SDK (the legacy API this app calls), not the real library. Nothing
// goes to the network: a load reports the ad received at once (on the next main-loop turn).
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

internal fun later(task: () -> Unit) {
    Handler(Looper.getMainLooper()).post(task)
}

interface AppLovinAd

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd?)
    fun failedToReceiveAd(errorCode: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd?)
    fun adHidden(ad: AppLovinAd?)
}

interface AppLovinAdRewardListener {
    fun userRewardVerified(ad: AppLovinAd, response: Map<String, String>)
    fun userOverQuota(ad: AppLovinAd, response: Map<String, String>)
    fun userRewardRejected(ad: AppLovinAd, response: Map<String, String>)
    fun userDeclinedToViewAd(ad: AppLovinAd)
    fun validationRequestFailed(ad: AppLovinAd, errorCode: Int)
}

class AppLovinAdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER = AppLovinAdSize(50)
        @JvmField
        val INTERSTITIAL = AppLovinAdSize(-1)
    }
}

class AppLovinAdService internal constructor() {
    fun loadNextAd(size: AppLovinAdSize, listener: AppLovinAdLoadListener?) {
        later {
            listener?.adReceived(object : AppLovinAd {})
        }
    }
}

class AppLovinSdk private constructor() {
    val adService = AppLovinAdService()

    companion object {
        private val instance by lazy { AppLovinSdk() }

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

object AppLovinSdkUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).toInt()
}
