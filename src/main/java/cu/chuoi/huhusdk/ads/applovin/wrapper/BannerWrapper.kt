/*
 * Holds one banner's ad view, its container and load flags; onDestroy detaches the load listener,
 * destroys the view and drops both references.
 */
package cu.chuoi.huhusdk.ads.applovin.wrapper

import android.view.ViewGroup

import com.applovin.adview.AppLovinAdView

data class BannerWrapper(
    var adView: AppLovinAdView? = null,
    var adContainer: ViewGroup? = null,
    var isLoaded: Boolean = false,
    var isLoading: Boolean = false
) {
    fun onDestroy() {
        adView?.setAdLoadListener(null)
        adView?.destroy()
        adView = null
        adContainer = null
    }
}
