/*
 * No-op Facebook AdListener whose four callbacks do nothing, so a subclass overrides only the
 * callbacks it needs.
 */
package cu.chuoi.huhusdk.ads.fan.listener

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener

internal open class EmptyAdListener : AdListener {

    override fun onError(ad: Ad?, adError: AdError?) {
    }

    override fun onAdLoaded(ad: Ad?) {
    }

    override fun onLoggingImpression(ad: Ad?) {
    }

    override fun onAdClicked(ad: Ad?) {
    }

}
