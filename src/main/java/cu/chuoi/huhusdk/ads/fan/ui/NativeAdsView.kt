/*
 * Hosts a Facebook native ad in a FrameLayout and picks the ad format from the height the view is
 * measured at. When no height is known yet, loadAds waits for the next onMeasure. Once a height is
 * known, it selects a NativeAdType and lets FanViewHelperImpl prepare the view. It then creates a
 * NativeBannerAd or NativeAd with a listener that holds this view only weakly. That listener sends
 * load results to onAdsLoaded or onAdsFailedToLoad, which select the type again from the stored
 * height and pass the ad or the failure to the helper.
 */
package cu.chuoi.huhusdk.ads.fan.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeBannerAd

import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.fan.FanViewHelperImpl
import cu.chuoi.huhusdk.ads.fan.listener.EmptyNativeAdListener

import java.lang.ref.WeakReference

internal class NativeAdsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var bannerAdUnitId: String = ""
    var adUnitId: String = ""
    var adType: NativeAdType = NativeAdType.SMART_BANNER
    var adStyle: NativeTemplateStyle = NativeTemplateStyle.DEFAULT

    private var nativeAd: NativeAdBase? = null
    private val fanViewHelper = FanViewHelperImpl()

    /**
     * -1 means the view has not been measured yet, and loadAds uses this to put loading off until
     * onMeasure stores a real height.
     */
    private var maxHeight: Int = -1
    private var postponesLoadAdsToOnMeasured: PostponesLoadAdToOnMeasure? = null
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED mode sets no height limit, so Int.MAX_VALUE is passed on as the height
        // available for choosing a type.
        this.maxHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            heightSize
        }

        // If ads were postponed, load ads again
        if (postponesLoadAdsToOnMeasured != null) {
            // onMeasure runs many times, but loadAds clears the marker first, so a postponed
            // request is loaded once.
            loadAds()
        }
    }

    fun destroyAd() {
        nativeAd?.destroy()
    }

    fun loadAds() {
        this.postponesLoadAdsToOnMeasured = null

        if (this.maxHeight == -1) {
            this.postponesLoadAdsToOnMeasured = PostponesLoadAdToOnMeasure()
            return
        }

        val adType = NativeAdType.selectNativeAdType(context, this.adType, maxHeight)

        if (adType != null) {
            fanViewHelper.beforeAdsLoad(this, adType.getDisplayHeightPx(context), adStyle)

            context?.applicationContext?.let { appContext ->
                this.nativeAd?.destroy()
                this.nativeAd = when (adType) {
                    NativeAdType.BANNER_SMALL -> NativeBannerAd(appContext, bannerAdUnitId)
                    else -> NativeAd(appContext, adUnitId)
                }
                // The listener keeps only weak references, so a pending load does not keep this
                // view or its context alive.
                this.nativeAd?.setAdListener(WeakNativeAdsListener(context, this))
                this.nativeAd?.loadAd()
            }
        }
    }

    private fun onAdsLoaded(nativeAd: NativeAdBase) {
        // The type is selected again from the current maxHeight, which a later measure pass may
        // have changed since loading began.
        val adType = NativeAdType.selectNativeAdType(context, this.adType, maxHeight)
        if (adType != null) {
            fanViewHelper.onNativeAdsLoaded(this, adType, nativeAd, adStyle)
        }
    }

    private fun onAdsFailedToLoad() {
        val adType = NativeAdType.selectNativeAdType(context, this.adType, maxHeight)
        if (adType != null) {
            fanViewHelper.onAdsFailedToLoad(
                this,
                adType,
                adType.getDisplayHeightPx(context),
                adStyle
            )
        }
    }

    class PostponesLoadAdToOnMeasure

    private class WeakNativeAdsListener(
        context: Context,
        nativeAdsView: NativeAdsView
    ) : EmptyNativeAdListener() {

        private val wContext: WeakReference<Context> = WeakReference(context)
        private val wNativeAdsView: WeakReference<NativeAdsView> = WeakReference(nativeAdsView)

        override fun onAdLoaded(ad: Ad?) {
            val nav = wNativeAdsView.get()
            val context = wContext.get()
            val nativeAd = nav?.nativeAd

            // A callback is dropped when the view or context has been collected, or when ad is not
            // the view's current nativeAd.
            if (context != null && nativeAd != null && nativeAd == ad) {
                nav.onAdsLoaded(nativeAd)
            }
        }

        override fun onError(ad: Ad?, adError: AdError?) {
            val nav = wNativeAdsView.get()
            val context = nav?.context

            // As in onAdLoaded, an ad that a later loadAds call has replaced is ignored.
            if (nav != null && context != null && nav.nativeAd == ad) {
                nav.onAdsFailedToLoad()
            }
        }

    }
}
