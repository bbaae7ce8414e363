/*
 * Implements BaseAdsHelper on top of Google Mobile Ads, reading ad unit ids once from HuhuSDK.
 * Banners and native views are built into fixed containers inside a caller's root view and kept in
 * lists, and a view's position in its list is the id handed back to callers for later load, show,
 * hide or detach calls. Interstitials and reward videos go through one wrapper object each. Most
 * entry points check canShowAds first, and onDestroy releases everything, after which ids start
 * again from 0.
 */
package cu.chuoi.huhusdk.ads.admob

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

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
import cu.chuoi.huhusdk.ads.admob.ui.NativeAdsView
import cu.chuoi.huhusdk.ads.admob.wrapper.BannerWrapper
import cu.chuoi.huhusdk.ads.admob.wrapper.InterstitialWrapper
import cu.chuoi.huhusdk.ads.admob.wrapper.RewardWrapper

/**
 * canShowAds is called again on every use, so changing its answer affects later calls and the
 * visibility set when a banner finishes loading.
 */
internal class AdmobHelper(
    private val canShowAds: () -> Boolean
) : BaseAdsHelper {
    /**
     * Entries are removed only by onDestroy, so detaching one banner leaves the ids of the others
     * unchanged.
     */
    private val bannerWrappers by lazy { mutableListOf<BannerWrapper>() }
    private val nativeAdList by lazy { mutableListOf<NativeAdsView>() }

    /**
     * Null until initInterstitial runs while ads are allowed, and until then the interstitial
     * calls below do nothing.
     */
    private var interstitialWrapper: InterstitialWrapper? = null
    /**
     * Built on first use, so onDestroy creates it if no reward call came before.
     */
    private val rewardWrapper: RewardWrapper by lazy {
        RewardWrapper(admobIDs)
    }

    /**
     * If null, banners get a null unit id and native views an empty one.
     */
    private val admobIDs: AdmobIDs? = HuhuSDK.admobIDs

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

    /**
     * Returns -1 when ads are not allowed or setup throws, for example when the container is
     * missing or is not a FrameLayout; otherwise the id is the list size before adding, so the
     * third banner gets 2.
     */
    override fun initAdView(rootView: View, showAfterInit: Boolean, listener: BannerAdsListener?): Int {
        if (!canShowAds()) return -1
        return try {
            val adContainer = rootView.findViewById<View>(R.id.ads_banner_container) as FrameLayout
            val adId = bannerWrappers.size
            val adView = AdView(rootView.context.applicationContext)
            adView.adUnitId = admobIDs?.bannerId
            adView.adSize = getAdaptiveBannerSize(rootView.context, adContainer)
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adView.visibility = if (canShowAds()) View.VISIBLE else View.GONE
                    bannerWrappers.getOrNull(adId)?.let {
                        it.isLoaded = true
                        it.isLoading = false
                    }
                    listener?.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A failure after a success keeps the banner marked loaded and does not notify
                    // the listener.
                    if (bannerWrappers.getOrNull(adId)?.isLoaded == true) {
                        bannerWrappers.getOrNull(adId)?.isLoading = false
                        return
                    }
                    bannerWrappers.getOrNull(adId)?.let {
                        it.isLoaded = false
                        it.isLoading = false
                    }
                    listener?.onAdLoadFailed()
                }
            }
            // Stays hidden until the first successful load.
            adView.visibility = View.GONE
            val params =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            adContainer.addView(adView, params)
            val bannerWrapper = BannerWrapper(adView, adContainer)
            bannerWrappers.add(bannerWrapper)
            if (showAfterInit) {
                loadBanner(adId)
            }
            adId
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun loadBanner(index: Int) {
        if (!canShowAds()) return
        val bannerWrapper = bannerWrappers.getOrNull(index)
        // Blocks duplicate requests, and a banner that has loaded is never requested again here.
        if (bannerWrapper == null || bannerWrapper.isLoaded || bannerWrapper.isLoading) return
        bannerWrapper.isLoading = true
        bannerWrapper.adView?.loadAd(getAdRequest())
    }

    override fun detachBanner(index: Int) {
        val bannerWrapper = bannerWrappers.getOrNull(index)
        bannerWrapper?.adContainer?.removeAllViews()
        bannerWrapper?.onDestroy()
    }

    override fun initNative(
        rootView: View,
        nativeAdType: NativeAdType,
        showAfterInit: Boolean,
        style: NativeTemplateStyle
    ) {
        // The container must be a LinearLayout, or the cast throws, which this method does not
        // catch.
        val adContainer = rootView.findViewById<View>(R.id.ads_native_container) as LinearLayout
        val adId = nativeAdList.size
        val parent = adContainer.parent as? ViewGroup
        // Only a parent holding just this container is shown or hidden; this runs before the
        // canShowAds check so that disabled ads still hide it.
        if (parent?.childCount == 1) {
            parent.visibility = if (canShowAds()) View.VISIBLE else View.GONE
        }
        if (!canShowAds()) return

        val nativeAdsView = NativeAdsView(rootView.context.applicationContext)
        nativeAdsView.adUnitId = admobIDs?.nativeId ?: ""
        nativeAdsView.adType = nativeAdType
        nativeAdsView.adStyle = style
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        adContainer.addView(nativeAdsView, params)
        nativeAdList.add(nativeAdsView)
        if (showAfterInit) {
            showNative(adId)
        }
    }

    /**
     * Has no loading guard, so every call sends a new request.
     */
    override fun showNative(index: Int) {
        if (!canShowAds()) return
        nativeAdList.getOrNull(index)?.loadAds(getAdRequest())
    }

    override fun hideNative(index: Int) {
        // Goes from the native view through its container to the container's parent, the same view
        // initNative shows or hides.
        val parent = nativeAdList.getOrNull(index)?.parent?.parent as? ViewGroup
        if (parent?.childCount == 1) {
            parent.visibility = View.GONE
        }
    }

    override fun initInterstitial(context: Context, cacheAfterInit: Boolean, cacheNewWhenClose: Boolean) {
        if (!canShowAds()) return
        // Each call replaces any earlier wrapper.
        interstitialWrapper = InterstitialWrapper(context, admobIDs, cacheNewWhenClose)
        if (cacheAfterInit) {
            loadInterstitial()
        }
    }

    override fun showInterstitial(listener: InterstitialAdsClosedListener?) {
        if (!canShowAds()) {
            listener?.onAdClosed()
            return
        }
        // With no wrapper yet, the listener is not called.
        interstitialWrapper?.showInterstitial(listener)
    }

    override fun loadInterstitial() {
        if (!canShowAds()) return
        interstitialWrapper?.loadInterstitial()
    }

    override fun isInterstitialLoaded(): Boolean {
        // The elvis binds tighter than &&, so a missing wrapper yields false.
        return canShowAds() && interstitialWrapper?.isInterstitialLoaded() ?: false
    }

    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        interstitialWrapper?.interstitialAdsListener = listener
    }

    /**
     * Has no canShowAds check, so reward videos are loaded even while ads are disabled.
     */
    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        if (cacheAfterInit) {
            loadRewardVideo(context)
        }
    }

    override fun showRewardVideo(activity: Activity, listener: RewardVideoAdsClosedListener?) {
        if (!canShowAds()) {
            // As with the interstitial, the caller still gets onAdClosed while ads are disabled.
            listener?.onAdClosed()
        } else if (isRewardVideoLoaded()) {
            rewardWrapper.showRewardVideo(activity, listener)
        } else {
            // The listener is not called in this case, and the caller must try again once loading
            // succeeds.
            loadRewardVideo(activity)
        }
    }

    override fun isRewardVideoLoaded(): Boolean {
        return canShowAds() && rewardWrapper.rewardedAd?.isLoaded() ?: false
    }

    override fun loadRewardVideo(context: Context) {
        // The wrapper's own state, so that disabled ads do not discard a loaded video.
        if (rewardWrapper.rewardedAd?.isLoaded() == true || rewardWrapper.isLoading) return
        rewardWrapper.createAndLoadRewardVideo(context)
    }

    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        rewardWrapper.adListener = listener
    }

    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Computes an anchored adaptive banner for the current orientation, sized to the container's
     * width in dp.
     */
    private fun getAdaptiveBannerSize(context: Context, adViewContainer: View): AdSize {
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        // Uses the screen width while the container has not been measured yet
        val adWidthPixels: Float = adViewContainer.width.toFloat().run {
            if (this == 0f) displayMetrics.widthPixels.toFloat() else this
        }
        // Pixels become dp here, so 1080 px at density 2.75 gives 392.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

}
