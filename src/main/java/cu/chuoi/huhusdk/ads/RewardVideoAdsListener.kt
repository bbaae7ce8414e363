/*
 * Reports a reward video ad's load result; the failure code defaults to -1.
 */
package cu.chuoi.huhusdk.ads

interface RewardVideoAdsListener {
    fun onAdLoadFailed(code: Int = -1, message: String = "")
    fun onAdLoaded()
}
