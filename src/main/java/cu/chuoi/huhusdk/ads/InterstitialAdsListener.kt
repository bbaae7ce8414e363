/*
 * Reports interstitial load success, or failure with a code that defaults to -1.
 */
package cu.chuoi.huhusdk.ads

interface InterstitialAdsListener {
    fun onAdLoaded()
    fun onAdLoadFailed(code: Int = -1, message: String = "")
}
