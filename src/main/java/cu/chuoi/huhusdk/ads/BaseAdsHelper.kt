/*
 * Defines what an ads helper exposes for reward video, interstitial, native and banner ads. Reward
 * video and interstitial ads each have init, load and show methods, a loaded check, and listeners
 * for load results and closing. Native and banner ads are set up on a root view. initAdView
 * returns an Int, and hideNative, showNative, loadBanner and detachBanner each take an Int index.
 */
package cu.chuoi.huhusdk.ads

import android.app.Activity
import android.content.Context
import android.view.View

interface BaseAdsHelper {
    fun onDestroy()
    fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?)
    fun isRewardVideoLoaded(): Boolean
    fun setInterstitialListener(listener: InterstitialAdsListener?)
    fun isInterstitialLoaded(): Boolean
    fun initRewardAds(context: Context, cacheAfterInit: Boolean)
    fun loadRewardVideo(context: Context)
    fun showRewardVideo(
        activity: Activity,
        listener: RewardVideoAdsClosedListener?
    )

    fun initInterstitial(
        context: Context,
        cacheAfterInit: Boolean,
        cacheNewWhenClose: Boolean = true
    )

    fun loadInterstitial()
    fun showInterstitial(listener: InterstitialAdsClosedListener? = null)

    fun initNative(
        rootView: View,
        nativeAdType: NativeAdType,
        showAfterInit: Boolean,
        style: NativeTemplateStyle = NativeTemplateStyle.DEFAULT
    )

    fun initAdView(
        rootView: View,
        showAfterInit: Boolean,
        listener: BannerAdsListener? = null
    ): Int

    fun hideNative(index: Int)
    fun showNative(index: Int)
    fun loadBanner(index: Int)
    fun detachBanner(index: Int)
}
