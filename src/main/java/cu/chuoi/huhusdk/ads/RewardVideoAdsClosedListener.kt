/*
 * Callbacks a reward video ad uses to report closing and granting a reward.
 */
package cu.chuoi.huhusdk.ads

interface RewardVideoAdsClosedListener {
    fun onAdClosed()

    fun onReward()
}
