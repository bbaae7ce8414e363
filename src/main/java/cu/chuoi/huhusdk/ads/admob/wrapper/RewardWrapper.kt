/*
 * Loads and shows AdMob rewarded ads for the reward id in admobIDs; with no admobIDs or no id,
 * createAndLoadRewardVideo does nothing. Each load creates a new RewardedAd, sets isLoading until
 * a load callback arrives, and reports the result to adListener. showRewardVideo stores the closed
 * listener. When the ad closes or fails to show, it starts loading the next ad and then notifies
 * that listener. Earning a reward calls onReward on its own, apart from the close.
 */
package cu.chuoi.huhusdk.ads.admob.wrapper

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import cu.chuoi.huhusdk.ads.admob.AdmobIDs

class RewardWrapper(
    private val admobIDs: AdmobIDs?
) {
    var adListener: RewardVideoAdsListener? = null
    var adClosedListener: RewardVideoAdsClosedListener? = null
    /**
     * Set to true when a load starts and back to false in either load callback.
     */
    var isLoading: Boolean = false
        private set
    var rewardedAd: RewardedAd? = null

    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    fun onDestroy() {
        adListener = null
        adClosedListener = null
    }

    fun createAndLoadRewardVideo(context: Context) {
        admobIDs?.rewardId?.also { rewardId ->
            rewardedAd = RewardedAd(context, rewardId)
            isLoading = true
            rewardedAd?.loadAd(adRequest, object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() {
                    isLoading = false
                    adListener?.onAdLoaded()
                }

                override fun onRewardedAdFailedToLoad(error: LoadAdError?) {
                    isLoading = false
                    // If no error object arrives, code 0 and an empty message are reported.
                    adListener?.onAdLoadFailed(error?.code ?: 0, error?.message ?: "")
                }
            })
        }
    }

    fun showRewardVideo(activity: Activity, adClosedListener: RewardVideoAdsClosedListener?) {
        this.adClosedListener = adClosedListener
        // If no ad has been created, nothing is shown, and the stored listener is not called until
        // a later show.
        rewardedAd?.show(activity, object : RewardedAdCallback() {

            override fun onRewardedAdClosed() {
                // The activity serves as the context for the next RewardedAd, so a fresh ad loads
                // after every close.
                createAndLoadRewardVideo(activity)
                this@RewardWrapper.adClosedListener?.onAdClosed()
            }

            override fun onRewardedAdFailedToShow(errorCode: Int) {
                createAndLoadRewardVideo(activity)
                this@RewardWrapper.adClosedListener?.onAdClosed()
            }

            // Reward and close are separate callbacks, so a listener may get onReward followed by
            // onAdClosed for one show.
            override fun onUserEarnedReward(reward: RewardItem) {
                this@RewardWrapper.adClosedListener?.onReward()
            }
        })
    }

}
