/*
 * No-op Facebook NativeAdListener whose five callbacks do nothing, so a subclass such as the weak
 * listener in NativeAdsView overrides only the callbacks it uses.
 */
package cu.chuoi.huhusdk.ads.fan.listener

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener

internal open class EmptyNativeAdListener : NativeAdListener {
    override fun onAdLoaded(ad: Ad?) {
    }

    override fun onAdClicked(ad: Ad?) {
    }

    override fun onLoggingImpression(ad: Ad?) {
    }

    override fun onMediaDownloaded(ad: Ad?) {
    }

    override fun onError(ad: Ad?, adError: AdError?) {
    }

}
