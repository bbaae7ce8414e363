/*
 * Adapts the AppLovin SDK to the BaseAdsHelper interface for banners, interstitials and rewarded
 * videos. Banners live in a growing list whose positions serve as handles: initAdView puts one
 * into the layout's banner container and returns its position, and loadBanner and detachBanner
 * take that position back. Interstitial and reward calls are forwarded to one wrapper object each,
 * and this class skips a load when an ad is already held or a request is pending. Many entry
 * points first ask canShowAds and do nothing, or report nothing loaded, when it returns false.
 * onDestroy releases all wrappers.
 */
package cu.chuoi.huhusdk.ads.applovin

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible

import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdkUtils

import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.BannerAdsListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import cu.chuoi.huhusdk.ads.applovin.wrapper.BannerWrapper
import cu.chuoi.huhusdk.ads.applovin.wrapper.InterstitialWrapper
import cu.chuoi.huhusdk.ads.applovin.wrapper.RewardWrapper

class ApplovinHelper(
    private val canShowAds: () -> Boolean
) : BaseAdsHelper{

    /**
     * Position in this list is the handle returned by initAdView; entries are removed only by
     * onDestroy, so handles stay valid after detachBanner.
     */
    private val bannerWrappers: MutableList<BannerWrapper> = mutableListOf()
    private val interstitialWrapper = InterstitialWrapper()
    private val rewardWrapper = RewardWrapper()

    override fun onDestroy() {
        bannerWrappers.forEach { it.onDestroy() }
        bannerWrappers.clear()

        interstitialWrapper.onDestroy()
        rewardWrapper.onDestroy()
    }

    /**
     * Returns the new banner's handle, or -1 when ads are disallowed or the layout has no usable
     * banner container.
     */
    override fun initAdView(rootView: View, autoLoad: Boolean, adsListener: BannerAdsListener?): Int {
        if (!canShowAds())
            return -1
        try {
            // A missing container, or one that is not a FrameLayout, makes this cast throw, and
            // the catch below turns that into -1.
            val adsContainer = rootView.findViewById<View>(R.id.ads_banner_container) as FrameLayout
            // The handle is the list size before the add below, so the first banner gets 0 and the
            // second gets 1; the listener captures it to find its wrapper later.
            val index = bannerWrappers.size
            val adView = AppLovinAdView(AppLovinAdSize.BANNER, rootView.context).apply {
                // Hidden until an ad arrives, so an empty slot takes no space in the layout.
                isVisible = false
                setAdLoadListener(object: AppLovinAdLoadListener {
                    override fun adReceived(ad: AppLovinAd?) {
                        // canShowAds is checked again because it may have changed while the ad was
                        // loading; if it has, the banner stays hidden.
                        isVisible = canShowAds()
                        // getOrNull yields null if onDestroy cleared the list before this
                        // callback, so the flags update is skipped instead of throwing.
                        bannerWrappers.getOrNull(index)?.apply {
                            isLoaded = true
                            isLoading = false
                        }
                        adsListener?.onAdLoaded()
                    }

                    override fun failedToReceiveAd(errorCode: Int) {
                        // A banner that already has an ad keeps it and reports no failure
                        if (bannerWrappers.getOrNull(index)?.isLoaded == true) {
                            bannerWrappers.getOrNull(index)?.isLoading = false
                        } else {
                            bannerWrappers.getOrNull(index)?.apply {
                                isLoaded = false
                                isLoading = false
                            }
                            adsListener?.onAdLoadFailed()
                        }
                    }
                })
            }
            // The BANNER height is in dp, so it is converted to pixels for the layout params; the
            // width wraps the content.
            val heightPx = AppLovinSdkUtils.dpToPx(rootView.context, AppLovinAdSize.BANNER.height)
            val bannerLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, heightPx)
            adsContainer.addView(adView, bannerLp)
            bannerWrappers.add(BannerWrapper(adView = adView, adContainer = adsContainer))
            if (autoLoad) {
                loadBanner(index)
            }
            return index
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }

    }

    /**
     * Starts a load only when the banner is neither loaded nor loading, so repeated calls do not
     * stack requests; a banner that already has an ad is not refreshed here, and an unknown index
     * is ignored.
     */
    override fun loadBanner(index: Int) {
        if (!canShowAds()) return

        bannerWrappers.getOrNull(index)?.let {
            if (!it.isLoaded && !it.isLoading) {
                it.isLoading = true
                it.adView?.loadNextAd()
            }
        }
    }

    /**
     * Removes every view in the banner's container, then releases the ad view; the list entry
     * stays, so the index is not reused.
     */
    override fun detachBanner(index: Int) {
        bannerWrappers.getOrNull(index)?.let {
            it.adContainer?.removeAllViews()
        }
        bannerWrappers.getOrNull(index)?.onDestroy()
    }

    override fun initNative(rootView: View, nativeAdType: NativeAdType, autoLoad: Boolean, style: NativeTemplateStyle) {

    }

    override fun showNative(index: Int) {

    }

    override fun hideNative(index: Int) {

    }

    /**
     * Does nothing when ads are disallowed, which leaves the wrapper without an SDK handle.
     */
    override fun initInterstitial(context: Context, cacheAfterInit: Boolean, cacheNewWhenClose: Boolean) {
        if (!canShowAds()) return

        // Passes this helper so that the wrapper's close handler reloads through loadInterstitial
        // and its guards.
        interstitialWrapper.initInterstitial(context, this, cacheNewWhenClose)
        if (cacheAfterInit) {
            loadInterstitial()
        }
    }

    override fun showInterstitial(interstitialAdsCloseListener: InterstitialAdsClosedListener?) {
        // Reports a close at once when ads are disallowed, so the caller's follow-up still runs.
        if (!canShowAds()) {
            interstitialAdsCloseListener?.onAdClosed()
            return
        }
        if (isInterstitialLoaded()) {
            interstitialWrapper.showAndRender(interstitialAdsCloseListener)
        } else {
            // With nothing loaded, this starts a load for a later call instead of showing an ad.
            loadInterstitial()
        }
    }

    override fun loadInterstitial() {
        if (!canShowAds()) return

        // Skips when an ad is held or a request is pending, so calls here never start a second
        // request while one is in flight.
        if (!isInterstitialLoaded() && !interstitialWrapper.isLoading) {
            interstitialWrapper.loadInterstitial()
        }
    }

    /**
     * False whenever canShowAds is false, even if the wrapper still holds an ad.
     */
    override fun isInterstitialLoaded(): Boolean {
        return canShowAds() && interstitialWrapper.isInterstitialLoaded()
    }

    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        interstitialWrapper.adsListener = listener
    }

    override fun initRewardAds(context: Context, cacheAds: Boolean) {
        rewardWrapper.initReward(context, this)
        if (cacheAds) {
            loadRewardVideo(context)
        }
    }

    override fun showRewardVideo(activity: Activity, rewardVideoAdsClosedListener: RewardVideoAdsClosedListener?) {
        if (isRewardVideoLoaded()) {
            rewardWrapper.showRewardVideo(rewardVideoAdsClosedListener)
        } else {
            loadRewardVideo(activity)
        }
    }

    override fun loadRewardVideo(context: Context) {
        // Loads only when the wrapper holds no video and none is loading.
        if (!rewardWrapper.isRewardVideoLoaded() && !rewardWrapper.isLoading) {
            rewardWrapper.loadRewardVideo()
        }
    }

    override fun isRewardVideoLoaded(): Boolean {
        return canShowAds() && rewardWrapper.isRewardVideoLoaded()
    }

    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        rewardWrapper.adListener = listener
    }
}
