// A stand-in for the AdMob native ad loader (play-services-ads 19.x), not the real library: a load
// hands back a plain text-only native ad at once.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdLoader private constructor(
    private val listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener?
) {
    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        later {
            isLoading = false
            listener?.onUnifiedNativeAdLoaded(UnifiedNativeAd("Ad", "A placeholder native ad", "Open"))
        }
    }

    class Builder(context: Context, adUnitId: String?) {
        private var listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null

        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) =
            apply { this.listener = listener }

        fun withAdListener(adListener: AdListener) = this

        fun withNativeAdOptions(options: NativeAdOptions) = this

        fun build() = AdLoader(listener)
    }
}
