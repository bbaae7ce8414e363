/*
 * Wraps a Facebook InterstitialAd, which is created only when the FanIDs carry a non-blank
 * interstitial id. Without that ad, the load and show calls do nothing and isInterstitialLoaded
 * returns false. loadInterstitial starts a load only when no ad is loaded and none is in progress.
 * The SDK listener clears isAdsLoading and reports the result to interstitialAdsListener.
 * showInterstitial shows a loaded ad and stores the closed listener, which is called once on
 * dismissal and then cleared; if no ad is loaded, it starts a load instead.
 */
package cu.chuoi.huhusdk.ads.fan.wrapper

import android.content.Context

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.fan.FanIDs

internal class InterstitialWrapper(
    context: Context,
    fanIDs: FanIDs?,
    private val cacheNewWhenClose: Boolean
) {

    private var interstitialAds: InterstitialAd? = null
    /**
     * Prevents a second load from starting while one is pending; both onAdLoaded and onError reset
     * it.
     */
    private var isAdsLoading = false

    var interstitialAdsListener: InterstitialAdsListener? = null
    var interstitialAdsClosedListener: InterstitialAdsClosedListener? = null

    init {
        if (fanIDs?.interstitialId?.isNotBlank() == true) {
            initInterstitial(context, fanIDs)
        }
    }

    fun onDestroy() {
        interstitialAds?.setAdListener(null)
        interstitialAds = null
        interstitialAdsListener = null
        interstitialAdsClosedListener = null
    }

    fun showInterstitial(listener: InterstitialAdsClosedListener?) {
        if (interstitialAds?.isAdLoaded == true) {
            interstitialAdsClosedListener = listener
            interstitialAds?.show()
        } else {
            loadInterstitial()
        }
    }

    fun loadInterstitial() {
        // A null ad makes the isAdLoaded == false comparison fail, so nothing loads before
        // initInterstitial has run.
        if (interstitialAds?.isAdLoaded == false && !isAdsLoading) {
            isAdsLoading = true
            interstitialAds?.loadAd()
        }
    }

    fun isInterstitialLoaded(): Boolean {
        return interstitialAds?.isAdLoaded == true
    }

    private fun initInterstitial(context: Context, fanIDs: FanIDs) {
        interstitialAds = InterstitialAd(context.applicationContext, fanIDs.interstitialId)
        interstitialAds!!.setAdListener(object : InterstitialAdListener {

            override fun onInterstitialDisplayed(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onError(ad: Ad?, error: AdError?) {
                isAdsLoading = false
                // A null error is reported as code -1 with an empty message.
                interstitialAdsListener?.onAdLoadFailed(
                    error?.errorCode ?: -1,
                    error?.errorMessage ?: ""
                )
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                // The next ad is requested before the closed listener runs, so the reload is
                // already under way when the caller continues.
                if (cacheNewWhenClose) {
                    loadInterstitial()
                }
                interstitialAdsClosedListener?.onAdClosed()
                interstitialAdsClosedListener = null
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onAdLoaded(ad: Ad?) {
                isAdsLoading = false
                interstitialAdsListener?.onAdLoaded()
            }
        })
    }

}
