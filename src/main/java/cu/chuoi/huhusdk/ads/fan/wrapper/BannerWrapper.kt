/*
 * Holds a Facebook banner AdView, its container and its load flags; onDestroy detaches the
 * listener, destroys the view and drops both references.
 */
package cu.chuoi.huhusdk.ads.fan.wrapper

import android.view.ViewGroup

import com.facebook.ads.AdView

internal data class BannerWrapper(
    var adView: AdView? = null,
    var adContainer: ViewGroup? = null,
    var isLoaded: Boolean = false,
    var isLoading: Boolean = false
) {

    fun onDestroy() {
        adView?.setAdListener(null)
        adView?.destroy()
        adView = null
        adContainer = null
    }

}
