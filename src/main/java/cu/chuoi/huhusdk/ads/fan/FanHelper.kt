/*
 * Drives one network's banner, native, interstitial and rewarded ads, checking the canShowAds
 * lambda at call time in most methods. Banners and native views are kept in lists and addressed by
 * index, each index being the list size just before the item is appended, so indexes stay valid
 * until onDestroy clears the lists. Interstitial and rewarded state live in wrapper objects that
 * this class creates and forwards calls to. Ad unit IDs are read once from HuhuSDK.getFanIDs and
 * may be null.
 */
package cu.chuoi.huhusdk.ads.fan

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import cu.chuoi.huhusdk.HuhuSDK
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.BannerAdsListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import cu.chuoi.huhusdk.ads.fan.ui.NativeAdsView
import cu.chuoi.huhusdk.ads.fan.wrapper.BannerWrapper
import cu.chuoi.huhusdk.ads.fan.wrapper.InterstitialWrapper
import cu.chuoi.huhusdk.ads.fan.wrapper.RewardWrapper

class FanHelper(
    private val canShowAds: () -> Boolean,
): BaseAdsHelper {

    /**
     * Read once at construction; null IDs pass through to AdView and the wrappers, while the
     * native IDs fall back to empty strings.
     */
    private val fanID: FanIDs? = HuhuSDK.getFanIDs()
    private val bannerWrappers: MutableList<BannerWrapper> = mutableListOf()
    private val fanViewHelper = FanViewHelperImpl()
    private var nativeAdList: MutableList<NativeAdsView> = mutableListOf()
    private var interstitialWrapper: InterstitialWrapper? = null
    private val rewardWrapper = RewardWrapper()



    /**
     * Returns the new banner's index, or -1 when ads are disabled or setup throws; with two
     * banners already registered, the next call returns 2.
     */
    override fun initAdView(rootView: View, showAfterInit: Boolean, listener: BannerAdsListener?): Int {
        if(!canShowAds()) {
            return -1
        }
        try {
            val container = rootView.findViewById<FrameLayout>(R.id.ads_banner_container)
            // Captured by the listener so callbacks find this banner's wrapper; it equals the
            // position the add further down fills.
            val newIndex = bannerWrappers.size
            AdView(
                rootView.context.applicationContext,
                fanID?.bannerId,
                AdSize.BANNER_HEIGHT_50
            ).apply {

                adListener = object : AdListener {
                    override fun onError(ad: Ad?, adError: AdError?) {
                        // When a later request fails after a success, the banner keeps its loaded
                        // state and the listener hears nothing; only a banner that never loaded
                        // reports onAdLoadFailed.
                        val item = bannerWrappers.getOrNull(newIndex)
                        if (item?.isLoaded == true) {
                            item.isLoading = false
                        } else {
                            item?.isLoaded = false
                            item?.isLoading = false
                            listener?.onAdLoadFailed()
                        }
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        // canShowAds is checked again here because it may have changed while the
                        // request was in flight.
                        visibility = if(canShowAds()) View.VISIBLE else View.GONE
                        bannerWrappers.getOrNull(newIndex)?.apply {
                            isLoaded = true
                            isLoading = false
                        }
                        listener?.onAdLoaded()
                    }

                    override fun onAdClicked(ad: Ad?) {}
                    override fun onLoggingImpression(ad: Ad?) {}
                }
                // Stays hidden until the first successful load.
                visibility = View.GONE
                container.addView(this, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ))
                // Registered before loadBanner runs, because loadBanner looks the item up by index
                // and returns early if it is missing.
                bannerWrappers.add(BannerWrapper(this, container))
                if (showAfterInit) {
                    loadBanner(newIndex)
                }
            }
            return newIndex
        }  catch (ignored: Exception) {
            ignored.printStackTrace()

        }
        return -1

    }

    override fun loadBanner(index: Int) {
        if(!canShowAds()) {
            return
        }
        val item = bannerWrappers.getOrNull(index)
        // Skips unknown indexes, banners with a request in flight and banners already loaded, so
        // each banner loads at most once successfully.
        if (item == null || item.isLoaded || item.isLoading) {
            return
        }
        item.isLoading = true
        item.adView?.loadAd()
    }

    /**
     * The wrapper stays in the list, so the indexes of other banners keep pointing at the right
     * items.
     */
    override fun detachBanner(index: Int) {
        val item = bannerWrappers.getOrNull(index)
        item?.adContainer?.removeAllViews()
        item?.onDestroy()
    }


    override fun initNative(
        rootView: View,
        nativeAdType: NativeAdType,
        showAfterInit: Boolean,
        style: NativeTemplateStyle
    ) {
        val container = rootView.findViewById<LinearLayout>(R.id.ads_native_container)
        val newIndex = nativeAdList.size
        (container.parent as? ViewGroup)?.takeIf { it.childCount == 1 }?.apply {
            visibility = if(canShowAds()) View.VISIBLE else View.GONE
        }
        if(!canShowAds()) return
        NativeAdsView(rootView.context.applicationContext).apply {
            bannerAdUnitId = fanID?.nativeBannerId ?: ""
            adUnitId = fanID?.nativeId ?: ""
            this.adType = nativeAdType
            this.adStyle = style
            container.addView(this, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            // Appended at position newIndex, which showNative then uses.
            nativeAdList.add(this)
            if(showAfterInit) {
                showNative(newIndex)
            }
        }
    }

    override fun showNative(index: Int) {
        if(!canShowAds()) {
            return
        }
        nativeAdList.getOrNull(index)?.loadAds()
    }

    /**
     * Climbs from the native view to its container's parent and hides it under the same
     * single-child rule as initNative; the native view is not destroyed.
     */
    override fun hideNative(index: Int) {
        (nativeAdList.getOrNull(index)?.parent?.parent as? ViewGroup)?.takeIf { it.childCount == 1 }?.apply {
            visibility = View.GONE
        }
    }



    /**
     * While ads are disabled no wrapper is created, so later load and loaded checks act on a null
     * wrapper.
     */
    override fun initInterstitial(context: Context, cacheAfterInit: Boolean, cacheNewWhenClose: Boolean) {
        if(!canShowAds()) {
            return
        }
        interstitialWrapper = InterstitialWrapper(context, fanID, cacheNewWhenClose)
        if (cacheAfterInit) {
            loadInterstitial()
        }
    }

    override fun showInterstitial(listener: InterstitialAdsClosedListener?) {
        if (!canShowAds()) {
            // Reports the ad as closed at once when ads are disabled, so callers waiting for the
            // close can carry on.
            listener?.onAdClosed()
            return
        }
        interstitialWrapper?.showInterstitial(listener)

    }

    override fun loadInterstitial() {
        if(!canShowAds()) {
            return
        }
        interstitialWrapper?.loadInterstitial()
    }

    override fun isInterstitialLoaded(): Boolean {
        // False while ads are disabled, even if an ad is cached.
        return canShowAds() && interstitialWrapper?.isInterstitialLoaded() == true
    }

    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        // Has no effect until initInterstitial has created a wrapper, so it must be called after
        // init.
        interstitialWrapper?.interstitialAdsListener = listener
    }



    /**
     * Not gated on canShowAds, so a rewarded video can be set up and cached while ads are
     * disabled.
     */
    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        rewardWrapper.initReward(context, fanID?.rewardId)
        if (cacheAfterInit) {
            loadRewardVideo(context)
        }

    }

    override fun showRewardVideo(activity: Activity, listener: RewardVideoAdsClosedListener?) {
        // When nothing is ready, this starts a load instead and the listener is not called.
        if(isRewardVideoLoaded()) {
            rewardWrapper.showRewardVideo(listener)
        } else {
            loadRewardVideo(activity)
        }

    }

    override fun isRewardVideoLoaded(): Boolean {
        // Like the interstitial check, false while ads are disabled.
        return canShowAds() && rewardWrapper.isRewardVideoLoaded()
    }

    override fun loadRewardVideo(context: Context) {
        // Avoids duplicate requests, and keeps a loaded video while ads are disabled.
        if (rewardWrapper.isRewardVideoLoaded() || rewardWrapper.isLoading) {
            return
        }
        rewardWrapper.loadRewardVideo()
    }

    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        rewardWrapper.adListener = listener
    }

    /**
     * Destroys every banner and native view and empties both lists, so indexes handed out earlier
     * no longer resolve; the interstitial and reward wrappers are destroyed but stay referenced.
     */
    override fun onDestroy() {
        bannerWrappers.forEach {
            it.onDestroy()
        }
        bannerWrappers.clear()
        nativeAdList.forEach {
            it.destroyAd()
        }
        nativeAdList.clear()
        interstitialWrapper?.onDestroy()
        rewardWrapper.onDestroy()

    }


}
