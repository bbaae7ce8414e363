/*
 * Keeps one AppLovin interstitial dialog and at most one preloaded ad between a load and a show.
 * initInterstitial must run first because it creates the SDK handle that loadInterstitial needs. A
 * load result updates isLoading and loadedAd and is passed on to adsListener. showAndRender
 * displays the held ad and then discards it, and the dialog's hidden callback notifies the
 * caller's close listener and can ask the helper to load the next ad.
 */
package cu.chuoi.huhusdk.ads.applovin.wrapper

import android.content.Context

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener

data class InterstitialWrapper(
    var sdk: AppLovinSdk? = null,
    var ads: AppLovinInterstitialAdDialog? = null,
    var loadedAd: AppLovinAd? = null,
    var adsListener: InterstitialAdsListener? = null,
) {
    /**
     * Set only inside this class: true from the start of a request until either load callback
     * runs.
     */
    var isLoading = false
        private set

    /**
     * Close listener for the ad now on screen; set in showAndRender, then called and cleared in
     * adHidden so it fires once.
     */
    private var interstitialAdsClosedListener: InterstitialAdsClosedListener? = null

    fun onDestroy() {
        sdk = null
        ads = null
        loadedAd = null
        adsListener = null
    }

    fun initInterstitial(context: Context, applovinHelper: BaseAdsHelper, cacheNewWhenClose: Boolean) {
        // Reset so that initialising again never leaves a stale in-flight flag blocking new loads.
        isLoading = false

        sdk = AppLovinSdk.getInstance(context)
        ads = AppLovinInterstitialAd.create(sdk, context).apply {
            setAdDisplayListener(object: AppLovinAdDisplayListener {
                override fun adDisplayed(ad: AppLovinAd?) {
                    // do nothing
                }

                override fun adHidden(ad: AppLovinAd?) {
                    // The reload goes through the helper, so its canShowAds and already-loaded
                    // checks still apply.
                    if (cacheNewWhenClose)
                        applovinHelper.loadInterstitial()
                    interstitialAdsClosedListener?.onAdClosed()
                    interstitialAdsClosedListener = null
                }
            })
        }
    }

    fun showAndRender(listener: InterstitialAdsClosedListener?) {
        // Shows only when an ad is held; the listener is stored first so that adHidden can reach
        // it.
        loadedAd?.let {
            interstitialAdsClosedListener = listener
            ads?.showAndRender(it)
            // A shown ad is spent, so it no longer counts as loaded.
            loadedAd = null
        }
    }

    fun loadInterstitial() {
        // If initInterstitial has not run, or onDestroy has cleared sdk, this does nothing and
        // isLoading stays false.
        sdk?.adService?.apply {
            isLoading = true
            loadNextAd(AppLovinAdSize.INTERSTITIAL, object: AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd?) {
                    isLoading = false
                    // A null ad still clears isLoading but leaves isInterstitialLoaded false.
                    loadedAd = ad
                    adsListener?.onAdLoaded()
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    isLoading = false
                    adsListener?.onAdLoadFailed(errorCode)
                }
            })
        }
    }

    fun isInterstitialLoaded(): Boolean {
        return loadedAd != null
    }
}
