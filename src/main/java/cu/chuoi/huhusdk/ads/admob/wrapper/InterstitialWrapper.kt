/*
 * Wraps a single AdMob interstitial that is built at construction only when a non-blank
 * interstitial id is given. Without one, the load and show calls do nothing and
 * isInterstitialLoaded returns false. showInterstitial shows a loaded ad or else starts a load.
 * Load outcomes go to interstitialAdsListener, and close events go to the listener passed to the
 * latest showInterstitial call. When cacheNewWhenClose is set, closing an ad starts loading the
 * next one.
 */
package cu.chuoi.huhusdk.ads.admob.wrapper

import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.admob.AdmobIDs

class InterstitialWrapper(
    context: Context,
    admobIDs: AdmobIDs?,
    private val cacheNewWhenClose: Boolean
) {
    var interstitialAdsListener: InterstitialAdsListener? = null
    var interstitialAdsClosedListener: InterstitialAdsClosedListener? = null

    private var interstitialAds: InterstitialAd? = null
    /**
     * A new request is built each time this is read.
     */
    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    init {
        if (admobIDs != null && !admobIDs.interstitialId.isNullOrBlank()) initInterstitial(context, admobIDs)
    }

    fun onDestroy() {
        interstitialAds?.adListener = null
        interstitialAds = null
        interstitialAdsListener = null
        interstitialAdsClosedListener = null
    }

    fun showInterstitial(listener: InterstitialAdsClosedListener?) {
        if (interstitialAds?.isLoaded == true) {
            // The closed listener is stored only when an ad is actually shown; when none is
            // loaded, the given listener is never called.
            interstitialAdsClosedListener = listener
            interstitialAds?.show()
        } else {
            loadInterstitial()
        }
    }

    fun loadInterstitial() {
        // A load starts only if the ad exists and is neither loaded nor already loading, so
        // repeated calls do not stack requests.
        if (interstitialAds != null && !(interstitialAds!!.isLoaded || interstitialAds!!.isLoading)) {
            interstitialAds?.loadAd(adRequest)
        }
    }

    fun isInterstitialLoaded(): Boolean {
        return interstitialAds?.isLoaded ?: false
    }

    private fun initInterstitial(
        context: Context,
        admobIDs: AdmobIDs
    ) {
        interstitialAds = InterstitialAd(context.applicationContext)
        interstitialAds?.adUnitId = admobIDs.interstitialId
        interstitialAds?.adListener = object : AdListener() {

            override fun onAdLoaded() {
                interstitialAdsListener?.onAdLoaded()
            }

            override fun onAdClosed() {
                // The next load starts before the caller is told the ad closed.
                if (cacheNewWhenClose) loadInterstitial()
                interstitialAdsClosedListener?.onAdClosed()
                // Cleared after each close, so a listener is notified at most once per show.
                interstitialAdsClosedListener = null
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                interstitialAdsListener?.onAdLoadFailed(errorCode)
            }
        }
    }
}
