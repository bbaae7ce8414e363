/*
 * Holds the four Google Mobile Ads unit ids, one per ad format.
 */
package cu.chuoi.huhusdk.ads.admob

data class AdmobIDs (
    val bannerId: String,
    val interstitialId: String,
    val rewardId: String,
    val nativeId: String
)
