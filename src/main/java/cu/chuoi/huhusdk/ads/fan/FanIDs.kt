/*
 * Holds the five Facebook Audience Network placement ids for banner, interstitial, reward, native
 * and native banner ads.
 */
package cu.chuoi.huhusdk.ads.fan

data class FanIDs(
    val bannerId: String,
    val interstitialId: String,
    val rewardId: String,
    val nativeId: String,
    val nativeBannerId: String
)
