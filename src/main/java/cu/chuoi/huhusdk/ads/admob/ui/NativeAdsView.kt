/*
 * A FrameLayout that loads one AdMob unified native ad and fits it to the height the layout gives
 * it. A call to loadAds with an AdRequest that comes before the first measure pass is stored, and
 * onMeasure runs it again once maxHeight is known. The requested adType and that height pick a
 * NativeAdType, and if none fits, nothing loads. The helper prepares the view before the load. Two
 * listeners hold the view weakly and pass the result to loadAds(UnifiedNativeAd) or
 * onAdsFailedToLoad, which hand the ad or the failure to the helper for display.
 */
package cu.chuoi.huhusdk.ads.admob.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.admob.AdmobViewHelperImpl

import java.lang.ref.WeakReference

class NativeAdsView : FrameLayout {

    var adUnitId: String = ""
    var adType: NativeAdType = NativeAdType.SMART_BANNER
    var adStyle: NativeTemplateStyle = NativeTemplateStyle.DEFAULT
    private val admobViewHelper = AdmobViewHelperImpl()

    // -1 until the first measure pass; loading is postponed until then
    private var maxHeight = -1
    private var postponesLoadAdsToOnMeasured: PostponesLoadAdToOnMeasure? =
        null

    private var unifiedNativeAd: UnifiedNativeAd? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // An UNSPECIFIED mode means there is no height limit, so it becomes Int.MAX_VALUE; an
        // EXACTLY or AT_MOST spec of 300px gives 300.
        maxHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.UNSPECIFIED -> Int.MAX_VALUE
            else -> MeasureSpec.getSize(heightMeasureSpec)
        }
        // loadAds clears this field before anything else, so the stored request runs once and
        // later measure passes do not reload.
        postponesLoadAdsToOnMeasured?.also {
            loadAds(it.adRequest)
        }
    }

    /**
     * Releases the ad currently held; the reference itself is left in place and is replaced on the
     * next delivered ad.
     */
    fun destroyAd() {
        unifiedNativeAd?.destroy()
    }

    fun loadAds(adRequest: AdRequest) {
        // Only the latest request is kept if loadAds is called several times before the first
        // measure.
        postponesLoadAdsToOnMeasured = null
        if (maxHeight == -1) {
            postponesLoadAdsToOnMeasured =
                PostponesLoadAdToOnMeasure(adRequest)
            return
        }
        // A null result means no ad type suits this type and height, so the load is abandoned
        // quietly.
        val nativeType = NativeAdType.selectNativeAdType(
            context,
            adType,
            maxHeight
        ) ?: return
        admobViewHelper.beforeAdsLoad(this, nativeType.getDisplayHeightPx(context), adStyle)
        // The loader gets the application context rather than the view's own context.
        context?.applicationContext?.also {
            AdLoader.Builder(it, adUnitId)
                .forUnifiedNativeAd(AdLoadedListener(this))
                .withAdListener(AdFailedListener(this))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()
                        )
                        .build()
                )
                .build().loadAd(adRequest)
        }
    }

    fun loadAds(nativeAd: UnifiedNativeAd) {
        // The previous ad is destroyed before the new one is stored, so at most one ad is held at
        // a time.
        destroyAd()
        this.unifiedNativeAd = nativeAd
        // The type is chosen again from the current maxHeight, which may have changed since the
        // request was made.
        val nativeType =
            NativeAdType.selectNativeAdType(
                context,
                adType,
                maxHeight
            ) ?: return
        admobViewHelper.onNativeAdsLoaded(this, nativeType, nativeAd, adStyle)
    }

    fun onAdsFailedToLoad() {
        val nativeType =
            NativeAdType.selectNativeAdType(
                context,
                adType,
                maxHeight
            ) ?: return
        // The failure handler gets the same type and display height used before the load.
        admobViewHelper.onAdsFailedToLoad(this, nativeType, nativeType.getDisplayHeightPx(context), adStyle)
    }

    /**
     * Holds the view through a WeakReference, so the pending load does not keep the view
     * reachable; if the view is gone, the delivered ad is dropped.
     */
    private class AdLoadedListener(nativeAdsView: NativeAdsView) :
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private val wNativeAdsView: WeakReference<NativeAdsView> = WeakReference(nativeAdsView)

        override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd?) {
            val nativeAdsView = wNativeAdsView.get()
            val context = nativeAdsView?.context
            if (nativeAdsView == null || context == null) {
                return
            }
            unifiedNativeAd?.also {
                nativeAdsView.loadAds(it)
            }
        }
    }

    private class AdFailedListener(nativeAdsView: NativeAdsView) : AdListener() {
        private val wNativeAdsView: WeakReference<NativeAdsView> = WeakReference(nativeAdsView)

        override fun onAdFailedToLoad(errorCode: Int) {
            val nativeAdsView = wNativeAdsView.get()
            val context = nativeAdsView?.context
            if (nativeAdsView == null || context == null) {
                return
            }
            nativeAdsView.onAdsFailedToLoad()
        }
    }

    /**
     * Carries the request from an early loadAds call until onMeasure can run it.
     */
    data class PostponesLoadAdToOnMeasure(val adRequest: AdRequest)
}
