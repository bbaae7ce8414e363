/*
 * A single callback for when an interstitial ad has been closed.
 */
package cu.chuoi.huhusdk.ads

interface InterstitialAdsClosedListener {
    fun onAdClosed()
}
