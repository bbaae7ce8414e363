// A stand-in for the AppLovin ad views (the legacy API this app calls), not the real library: a
// banner is a plain placeholder view, a shown ad reports displayed then hidden (a rewarded one
// also verifies the reward).
package com.applovin.adview

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

private fun later(task: () -> Unit) {
    Handler(Looper.getMainLooper()).post(task)
}

class AppLovinAdView(private val adSize: AppLovinAdSize, context: Context) : FrameLayout(context) {
    private var loadListener: AppLovinAdLoadListener? = null

    fun setAdLoadListener(listener: AppLovinAdLoadListener?) {
        loadListener = listener
    }

    fun loadNextAd() {
        // Adds a grey "Ad" text box as the banner content, whereas the real AppLovinAdView renders
        // the ad it fetched.
        if (childCount == 0) addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.GRAY)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        AppLovinSdk.getInstance(context).adService.loadNextAd(adSize, loadListener)
    }

    fun destroy() {
        loadListener = null
        removeAllViews()
    }
}

class AppLovinInterstitialAdDialog internal constructor() {
    private var displayListener: AppLovinAdDisplayListener? = null

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener?) {
        displayListener = listener
    }

    fun showAndRender(ad: AppLovinAd) {
        later {
            displayListener?.adDisplayed(ad)
            displayListener?.adHidden(ad)
        }
    }
}

object AppLovinInterstitialAd {
    @JvmStatic
    fun create(sdk: AppLovinSdk?, context: Context) = AppLovinInterstitialAdDialog()
}

class AppLovinIncentivizedInterstitial private constructor(private val context: Context) {
    private var ad: AppLovinAd? = null
    val isAdReadyToDisplay get() = ad != null

    fun preload(listener: AppLovinAdLoadListener?) {
        AppLovinSdk.getInstance(context).adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                this@AppLovinIncentivizedInterstitial.ad = ad
                listener?.adReceived(ad)
            }

            override fun failedToReceiveAd(errorCode: Int) {
                listener?.failedToReceiveAd(errorCode)
            }
        })
    }

    fun show(
        context: Context?, rewardListener: AppLovinAdRewardListener?, videoPlaybackListener: Any?,
        displayListener: AppLovinAdDisplayListener?
    ) {
        // Reports displayed, reward verified with an empty map, and hidden on the next main-loop
        // turn, whereas the real rewarded ad verifies only after its video is watched.
        val shown = ad ?: return
        ad = null
        later {
            displayListener?.adDisplayed(shown)
            rewardListener?.userRewardVerified(shown, emptyMap())
            displayListener?.adHidden(shown)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = AppLovinIncentivizedInterstitial(context)
    }
}
