/*
 * Counts from when the object is created and, when the ad loads or fails, calls the registered
 * redirect task with the rest of the minimum splash time. It also keeps the last interstitial
 * display time in shared preferences and reports whether an hour has passed since then.
 * initRedirectScreen must be called before loading finishes, or the result is dropped.
 */
package com.base.ads

import com.base.data.ShareHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsListener

class AdsInterstitialHelperImpl : AdsInterstitialHelper {

    private var redirectScreen: ((delay: Long) -> Unit)? = null

    private var TIME_REDIRECT_SPLASH_MIN: Long = 2000
    private var TIME_REDIRECT_SPLASH_MAX: Long = 7000

    /**
     * Set once at construction, so the delay counts from object creation, not from any later load
     * call.
     */
    private var timeStartLoadAds = System.currentTimeMillis()

    override fun initRedirectScreen(task: (delay: Long) -> Unit) {
        redirectScreen = task
    }

    override fun initTime(min: Long, max: Long) {
        this.TIME_REDIRECT_SPLASH_MIN = min
        this.TIME_REDIRECT_SPLASH_MAX = max
    }

    private val interstitialAdsListener = object : InterstitialAdsListener {
        override fun onAdLoaded() {
            // With a minimum of 2000 ms and a load that took 500 ms, the delay is 1500. A load
            // longer than the minimum gives a negative delay.
            redirectScreen?.invoke(
                    TIME_REDIRECT_SPLASH_MIN - (System.currentTimeMillis() - timeStartLoadAds)
            )
        }

        override fun onAdLoadFailed(code: Int, message: String) {
            redirectScreen?.invoke(
                    TIME_REDIRECT_SPLASH_MIN - (System.currentTimeMillis() - timeStartLoadAds)
            )
        }
    }

    override fun hasAvailableTimeShowAds(): Boolean {
        var lastTimeShowInterstitial = -1L
        try {
            ShareHelper.getInstance().hasPref["default"]?.let {
                // A missing preference or a value that does not parse leaves -1, because
                // exceptions are swallowed.
                lastTimeShowInterstitial = (it.getString(KEY_LAST_TIME_SHOW_INTERSTITIAL, lastTimeShowInterstitial.toString()) ?: "").toLong()
            }
        } catch (e: Exception) {
        }

        // lastTimeShowInterstitial = -1 day truong hop ho don lan dau mo app
        if (lastTimeShowInterstitial < 0) {
            // On first use the current time is stored, so the read below measures from now.
            updateLastTime()
        }

        val now = System.currentTimeMillis()
        var lastTime = System.currentTimeMillis()
        try {
            ShareHelper.getInstance().hasPref["default"]?.let {
                lastTime = (it.getString(KEY_LAST_TIME_SHOW_INTERSTITIAL, lastTime.toString()) ?: "").toLong()
            }
        } catch (e: Exception) {
        }

        // A display 30 minutes ago gives 1,800,000 ms, which is below 3,600,000, so the result is
        // false.
        val timeSpace = now - lastTime
        return timeSpace >= DEFAULT_LAST_TIME_SHOW_INTERSTITIAL
    }

    override fun updateLastTime() {
        ShareHelper.getInstance().put(KEY_LAST_TIME_SHOW_INTERSTITIAL, System.currentTimeMillis())
    }
}
