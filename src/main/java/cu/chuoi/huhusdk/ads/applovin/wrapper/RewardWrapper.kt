/*
 * Wraps one AppLovin incentivized interstitial together with the listeners that forward its events
 * to the app's own reward listeners. initReward must run first: it creates the ad and its AppLovin
 * listeners, and until then load and show do nothing because ads is null. loadRewardVideo preloads
 * through adLoadListener, which reports the outcome to adListener. showRewardVideo passes
 * adRewardListener and adDisplayListener to the ad, so a verified reward and the ad being hidden
 * reach adClosedListener. Hiding also starts the next load through the helper.
 */
package cu.chuoi.huhusdk.ads.applovin.wrapper

import android.content.Context
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import java.lang.ref.WeakReference

data class RewardWrapper(var weakContext: WeakReference<Context> = WeakReference(null),
                         var ads: AppLovinIncentivizedInterstitial? = null,
                         var adRewardListener: AppLovinAdRewardListener? = null,
                         var adDisplayListener: AppLovinAdDisplayListener? = null,
                         var adLoadListener: AppLovinAdLoadListener? = null,
                         var adListener: RewardVideoAdsListener? = null,
                         var adClosedListener: RewardVideoAdsClosedListener? = null) {
    /**
     * Becomes true in loadRewardVideo and false in initReward and in both load callbacks, so it is
     * true only while a preload is pending.
     */
    var isLoading = false
        private set

    /**
     * Drops the ad and every listener, so later load and show calls do nothing until initReward
     * runs again.
     */
    fun onDestroy() {
        weakContext.clear()
        ads = null
        adRewardListener = null
        adDisplayListener = null
        adLoadListener = null
        adListener = null
        adClosedListener = null
    }

    /**
     * Calling this again replaces the ad and all listeners and resets isLoading.
     */
    fun initReward(context: Context, applovinHelper: BaseAdsHelper) {
        isLoading = false
        weakContext = WeakReference(context)
        ads = AppLovinIncentivizedInterstitial.create(context)
        adRewardListener = object : AppLovinAdRewardListener {
            override fun userRewardVerified(
                appLovinAd: AppLovinAd,
                map: Map<String, String>
            ) {
                // Only a verified reward reaches the caller; the over-quota, rejected, declined
                // and validation-failed callbacks do nothing.
                adClosedListener?.onReward()
            }

            override fun userOverQuota(
                appLovinAd: AppLovinAd,
                map: Map<String, String>
            ) {
            }

            override fun userRewardRejected(
                appLovinAd: AppLovinAd,
                map: Map<String, String>
            ) {
            }

            override fun userDeclinedToViewAd(appLovinAd: AppLovinAd) {}

            override fun validationRequestFailed(
                appLovinAd: AppLovinAd,
                errorCode: Int
            ) {
            }
        }
        adDisplayListener = object : AppLovinAdDisplayListener {
            override fun adDisplayed(appLovinAd: AppLovinAd?) {}

            override fun adHidden(appLovinAd: AppLovinAd?) {
                // Starts loading the next ad before reporting the close, so the following show has
                // one ready. The context is read from weakContext, so the listener does not hold it.
                weakContext.get()?.let { applovinHelper.loadRewardVideo(it) }
                adClosedListener?.onAdClosed()
            }
        }
        adLoadListener = object : AppLovinAdLoadListener {
            override fun adReceived(appLovinAd: AppLovinAd?) {
                // isLoading is cleared before adListener is notified, so a listener that checks it
                // sees the load as finished.
                isLoading = false
                adListener?.onAdLoaded()
            }

            override fun failedToReceiveAd(error: Int) {
                isLoading = false
                adListener?.onAdLoadFailed(error)
            }
        }

    }

    fun showRewardVideo(listener: RewardVideoAdsClosedListener?) {
        // The listener is stored before show, so this showing's reward and hidden callbacks reach
        // it. It stays until replaced or onDestroy.
        adClosedListener = listener
        ads?.show(weakContext.get(), adRewardListener, null, adDisplayListener)
    }

    fun isRewardVideoLoaded(): Boolean {
        // Returns false when no ad has been created yet.
        return ads?.isAdReadyToDisplay ?: false
    }

    fun loadRewardVideo() {
        isLoading = true
        ads?.preload(adLoadListener)
    }
}
