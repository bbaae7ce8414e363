/*
 * Renders a loaded AdMob unified native ad into a container that the caller supplies. It inflates
 * the layout for the ad type, binds each asset with the colours from the style, and hides optional
 * assets that are missing or blank. It then registers the ad with the SDK. A final posted pass
 * sizes the icon from the measured height of the top content row. The main container stays
 * invisible until that pass runs, so the ad is never shown at its unadjusted size.
 */
package cu.chuoi.huhusdk.ads.admob

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.base.BaseViewHelper
import cu.chuoi.huhusdk.ext.changeDrawableSolidColor
import cu.chuoi.huhusdk.ultils.MetricUtils

import kotlin.math.max

/**
 * Specialises the base helper for the SDK's UnifiedNativeAd type. Everything it touches comes from
 * the arguments or the inflated view tree.
 */
class AdmobViewHelperImpl : BaseViewHelper<UnifiedNativeAd>() {

    /**
     * The layout is inflated without attaching it, so nothing changes on screen until population
     * succeeds. Any exception is caught and printed, which leaves the container as it was.
     * Examples are a malformed colour string rejected by Color.parseColor, or a layout whose root
     * is not a UnifiedNativeAdView.
     */
    override fun onNativeAdsLoaded(container: ViewGroup, adType: NativeAdType, nativeAd: UnifiedNativeAd, style: NativeTemplateStyle) {
        try {
            val context = container.context ?: return
            val inflater = LayoutInflater.from(context)
            val adView = inflater.inflate(adType.admobLayoutId, container, false) as UnifiedNativeAdView
            // This method sets the text, images and the native ad, etc into the ad
            // view.
            populateUnifiedNativeAdView(nativeAd, adView, style)
            // Old content is cleared only after population has finished, so a failure partway
            // through keeps the previous views.
            container.removeAllViews()
            container.addView(adView)
        } catch (e: Exception) {
            // If an error occurs during loading, ensure your app keeps running
            e.printStackTrace()
        }
    }


    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView, style: NativeTemplateStyle) {

        // Each asset view is registered on adView before setNativeAd is called. If the layout
        // lacks one of these ids, findViewById yields null and every later safe call on that asset
        // is skipped.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        val adLabelView: TextView? = adView.findViewById(R.id.ad_label)

        // The label is optional; it is tinted only if the layout has one and, for the background,
        // only if it has a background drawable.
        adLabelView?.setTextColor(Color.parseColor(style.adLabelTextColorCode))

        adLabelView?.background?.changeDrawableSolidColor(Color.parseColor(style.adLabelBgColorCode))

        val backgroundView = adView.findViewById<View?>(R.id.native_main_container)
        // A positive bgRes wins over the colour code. With bgRes 0 the view falls back to
        // bgColorCode.
        if (style.bgRes > 0) backgroundView?.setBackgroundResource(style.bgRes)
        else backgroundView?.setBackgroundColor(Color.parseColor(style.bgColorCode))

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        val headLineView: TextView? = adView.headlineView as? TextView
        headLineView?.let {
            it.text = nativeAd.headline
            it.setTextColor(Color.parseColor(style.headlineTextColorCode))
        }

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null || nativeAd.body.isBlank()) {
            adView.bodyView?.visibility = View.GONE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            val bodyView: TextView? = adView.bodyView as? TextView
            bodyView?.let {
                it.text = nativeAd.body
                it.setTextColor(Color.parseColor(style.bodyTextColorCode))
            }
        }

        // A missing or blank call to action hides the button entirely rather than showing an empty
        // one.
        if (nativeAd.callToAction == null || nativeAd.callToAction.isBlank()) {
            adView.callToActionView?.visibility = View.GONE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            val ctaView: Button? = adView.callToActionView as? Button
            ctaView?.let {
                it.text = nativeAd.callToAction
                it.setTextColor(Color.parseColor(style.ctaTextColorCode))
                // A ctaBackgroundRes of 0 means that no custom drawable was set, so the bundled
                // install background is used instead.
                it.setBackgroundResource(
                        if (style.ctaBackgroundRes != 0) style.ctaBackgroundRes
                        else R.drawable.admob_native_ads_install_background
                )
            }
        }

        // The icon's GONE or VISIBLE state set here is read later by adjustViewSize to decide the
        // icon's size.
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            val iconView: ImageView? = adView.iconView as? ImageView
            iconView?.setImageDrawable(nativeAd.icon.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }

        if (nativeAd.price == null || nativeAd.price.isBlank()) {
            adView.priceView?.visibility = View.GONE
        } else {
            adView.priceView?.visibility = View.VISIBLE
            val priceView: TextView? = adView.priceView as? TextView
            priceView?.let {
                it.text = nativeAd.price
                it.setTextColor(Color.parseColor(style.priceTextColorCode))
            }
        }

        if (nativeAd.store == null || nativeAd.store.isBlank()) {
            adView.storeView?.visibility = View.GONE
        } else {
            adView.storeView?.visibility = View.VISIBLE
            val storeView: TextView? = adView.storeView as? TextView
            storeView?.let {
                it.text = nativeAd.store
                it.setTextColor(Color.parseColor(style.storeTextColorCode))
            }
        }

        // A rating of exactly 0.0 is treated the same as a missing rating, and the stars are
        // hidden.
        if (nativeAd.starRating == null || nativeAd.starRating.toDouble() == 0.0) {
            adView.starRatingView?.visibility = View.GONE
        } else {
            val ratingBar: RatingBar? = adView.starRatingView as? RatingBar
            ratingBar?.rating = nativeAd.starRating.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null || nativeAd.advertiser.isBlank()) {
            adView.advertiserView?.visibility = View.GONE
        } else {
            adView.advertiserView?.visibility = View.VISIBLE
            val advertizeView: TextView? = adView.advertiserView as? TextView
            advertizeView?.let {
                it.text = nativeAd.advertiser
                it.setTextColor(Color.parseColor(style.advertiserTextColorCode))
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        val vc = nativeAd.videoController

        // Attach lifecycle callbacks only when the ad has a video asset.
        if (vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
            }
        }

        // This must run after the asset visibilities above, because it checks whether the icon is
        // GONE.
        adjustViewSize(adView)
    }

    /**
     * Makes the icon square, with a side equal to the top content row's height but at least 42dp.
     * It then shifts the medium headline container right by that side plus the _0p5 dimension. The
     * work is posted because heights are only known after layout. For example, a row that is 30dp
     * tall gives max(42dp, 30dp) = 42dp, so the icon is 42dp by 42dp.
     */
    private fun adjustViewSize(adView: UnifiedNativeAdView) {
        val context = adView.context
        val minHeight = MetricUtils.dpToPx(42f, context)

        val iconView: ImageView? = adView.findViewById(R.id.ad_app_icon)
        val topListDataContainer: LinearLayout? = adView.findViewById(R.id.ads_top_content_container)
        val nativeMainContainer: View? = adView.findViewById(R.id.native_main_container)
        // INVISIBLE rather than GONE keeps the children taking part in layout, so
        // topListDataContainer still gets a real height to read.
        nativeMainContainer?.visibility = View.INVISIBLE
        topListDataContainer?.post(object : Runnable {
            override fun run() {
                // A hidden icon gets size 0. The headline margin then reduces to the _0p5
                // dimension alone.
                val height = if (iconView?.visibility == View.GONE) 0
                    else max(minHeight, topListDataContainer.height)
                iconView?.layoutParams?.apply {
                    width = height
                    this.height = height
                }
                iconView?.requestLayout()
                // This container exists only in some layouts; when the id is absent, the margin
                // step is skipped.
                val headlineContainerMedium: View? = adView.findViewById(R.id.ad_headline_container_medium)
                (headlineContainerMedium?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    // The margin places the headline just past the icon's right edge, with the
                    // _0p5 dimension as a small gap.
                    val margin = height + adView.context.resources.getDimensionPixelSize(R.dimen._0p5)
                    it.leftMargin = margin
                    // marginStart exists only from API 17 onward, so older devices rely on the
                    // leftMargin set just above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        it.marginStart = margin
                    }
                }
                headlineContainerMedium?.requestLayout()
                // The ad is revealed only after the icon and the headline have their final sizes.
                nativeMainContainer?.visibility = View.VISIBLE
            }
        })
    }
}
