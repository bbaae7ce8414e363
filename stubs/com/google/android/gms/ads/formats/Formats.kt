// A stand-in for the AdMob native ad classes (play-services-ads 19.x), not the real library.
package com.google.android.gms.ads.formats

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions

class NativeAdOptions private constructor(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null
        fun setVideoOptions(options: VideoOptions) = apply { videoOptions = options }
        fun build() = NativeAdOptions(videoOptions)
    }
}

class UnifiedNativeAd(val headline: String?, val body: String?, val callToAction: String?) {
    /**
     * In this stub these assets are always null, while the real ad returns whatever the loaded ad
     * supplies.
     */
    val icon: Image? = null
    val price: String? = null
    val store: String? = null
    val starRating: Double? = null
    val advertiser: String? = null
    val videoController = VideoController()

    fun destroy() {}

    class Image(val drawable: Drawable?)

    interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd?)
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class UnifiedNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var priceView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null
    /**
     * This stub does nothing here, while the real UnifiedNativeAdView registers the ad with the
     * view for impression and click tracking.
     */
    fun setNativeAd(ad: UnifiedNativeAd) {
    }
}
