/*
 * Renders a loaded Facebook Audience Network native ad into a host ViewGroup. onNativeAdsLoaded
 * inflates the layout tied to the ad type and fills it through one of two populateAdView
 * overloads: a compact banner variant or a full native variant. It then applies colors and
 * backgrounds from the style and swaps the result in as the container's only child. Each overload
 * detaches earlier views from the ad, adds the options view, sets texts and visibilities, and
 * registers the clickable views. Any exception in this flow is caught and printed.
 */
package cu.chuoi.huhusdk.ads.fan

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd

import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.base.BaseViewHelper
import cu.chuoi.huhusdk.ext.changeDrawableSolidColor

class FanViewHelperImpl : BaseViewHelper<NativeAdBase>() {

    /**
     * Does nothing when the container has no context. The ad type picks both the layout and the
     * cast. If the ad object does not match the type, the cast throws ClassCastException, which
     * the catch below absorbs.
     */
    override fun onNativeAdsLoaded(
        container: ViewGroup,
        adType: NativeAdType,
        nativeAd: NativeAdBase,
        style: NativeTemplateStyle
    ) {
        try {
            // Inflate a layout and add it to the parent ViewGroup.
            container.context?.let { context ->
                val inflater = LayoutInflater.from(context)

                // Inflated with attachToRoot false, so the view joins the container only after it
                // is filled and styled. The layout root must be a NativeAdLayout, or the cast
                // throws.
                val view =
                    inflater.inflate(adType.fanLayoutId, container, false) as NativeAdLayout
                when (adType) {
                    // Only BANNER_SMALL is treated as a NativeBannerAd; every other type goes
                    // through the NativeAd overload.
                    NativeAdType.BANNER_SMALL -> populateAdView(nativeAd as NativeBannerAd, view)
                    else -> populateAdView(nativeAd as NativeAd, view)
                }
                updateStyle(view, style)
                // Removal comes after styling. If filling or styling throws, the previous content
                // stays in place, and the new view becomes the only child only on success.
                container.removeAllViews()
                container.addView(view)
            }
        } catch (e: Exception) {
            // Errors are only logged, including unparseable color strings from the style. Nothing
            // is rethrown to the caller.
            e.printStackTrace()
        }
    }

    /**
     * Fills the compact layout, which has no media or body view. Its icon view is passed where the
     * SDK expects the media view.
     */
    private fun populateAdView(nativeAd: NativeBannerAd, adView: NativeAdLayout) {
        // Unregistering a NativeBannerAd
        nativeAd.unregisterView()

// Add the AdOptionsView
        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(adView.context, nativeAd, adView)
        // Index 0 places the options view first inside its container.
        adChoicesContainer.addView(adOptionsView, 0)

// Create native UI using the ad metadata.
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdIconView = adView.findViewById<AdIconView>(R.id.native_icon_view)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

// Set the Text.
        nativeAdCallToAction.text = nativeAd.adCallToAction
        // The button is hidden when the ad reports no call to action.
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.GONE
        nativeAdTitle.text = nativeAd.advertiserName
        sponsoredLabel.text = nativeAd.sponsoredTranslation
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdSocialContext.visibility = when {
            // Uses a blank check, unlike isNullOrEmpty in the other overload. A whitespace-only
            // social context such as " " is hidden here but shown in the full layout.
            nativeAd.adSocialContext.isNullOrBlank() -> View.GONE
            else -> View.VISIBLE
        }

// You can use the following to specify the clickable areas.
        val clickableViews = ArrayList<View>()
        // Only the title and the call-to-action button are registered as clickable.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeAd.registerViewForInteraction(
            adView,
            nativeAdIconView as MediaView,
            clickableViews
        )
    }

    /**
     * Fills the full native layout, which adds a media view and a body text view.
     */
    private fun populateAdView(nativeAd: NativeAd, adView: NativeAdLayout) {
        // Unregister last ad
        nativeAd.unregisterView()

// Add the Ad Choices icon
        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(adView.context, nativeAd, adView)
        adChoicesContainer.addView(adOptionsView, 0)

// Add the AdIconView
        val nativeAdIconView = adView.findViewById<AdIconView>(R.id.native_ad_icon)

// Create native UI using the ad metadata.
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

// Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        sponsoredLabel.text = nativeAd.sponsoredTranslation
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdBody.visibility = when {
            // An empty or null body hides the body view, so it takes no space in the layout.
            nativeAd.adBodyText.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdSocialContext.visibility = when {
            nativeAd.adSocialContext.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.GONE
        nativeAdCallToAction.text = nativeAd.adCallToAction

// Register the Title and CTA button to listen for clicks.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // Here the media view and the icon view are passed separately, unlike the banner variant.
        nativeAd.registerViewForInteraction(
            adView,
            nativeAdMedia,
            nativeAdIconView,
            clickableViews
        )
    }

    /**
     * Every lookup is null-safe, so views missing from a layout, such as the body in the banner
     * layout, are skipped. Each color code goes through Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private fun updateStyle(adView: NativeAdLayout?, style: NativeTemplateStyle) {
        val nativeAdTitle = adView?.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext = adView?.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView?.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView?.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView?.findViewById<Button>(R.id.native_ad_call_to_action)
        val container = adView?.findViewById<View>(R.id.native_main_container)

        sponsoredLabel?.setTextColor(Color.parseColor(style.adLabelTextColorCode))
        // Recolors only when the label already has a background drawable.
        sponsoredLabel?.background?.changeDrawableSolidColor(Color.parseColor(style.adLabelBgColorCode))

        // A positive resource id wins. A zero or negative value falls back to parsing bgColorCode
        // as a color.
        if (style.bgRes > 0) {
            container?.setBackgroundResource(style.bgRes)
        } else {
            container?.setBackgroundColor(Color.parseColor(style.bgColorCode))
        }

        nativeAdTitle?.setTextColor(Color.parseColor(style.headlineTextColorCode))

        nativeAdBody?.setTextColor(Color.parseColor(style.bodyTextColorCode))

        nativeAdSocialContext?.setTextColor(Color.parseColor(style.storeTextColorCode))

        nativeAdCallToAction?.also { ctaBtn ->
            ctaBtn.setTextColor(Color.parseColor(style.ctaTextColorCode))
            // Zero falls back to the default install background drawable. Any nonzero value,
            // including a negative one, is used as given.
            val bgRes = style.ctaBackgroundRes
            ctaBtn.setBackgroundResource(
                when {
                    bgRes != 0 -> bgRes
                    else -> R.drawable.fan_native_ads_install_background
                }
            )
        }
    }
}
