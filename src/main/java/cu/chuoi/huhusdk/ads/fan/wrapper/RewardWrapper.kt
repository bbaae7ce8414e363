/*
 * Wraps a Facebook RewardedVideoAd, which exists only after initReward; before that, show and load
 * reach no ad. The SDK listener clears isLoading on each load result and passes the result to
 * adListener. When the video completes, it calls adClosedListener.onReward. When the video closes,
 * it starts loading the next video and then calls onAdClosed.
 */
package cu.chuoi.huhusdk.ads.fan.wrapper

import android.content.Context

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener

internal class RewardWrapper {
    var adClosedListener: RewardVideoAdsClosedListener? = null
    var adListener: RewardVideoAdsListener? = null
    var isLoading = false
        private set

    private var videoAd: RewardedVideoAd? = null

    fun onDestroy() {
        videoAd?.setAdListener(null)
        videoAd?.destroy()
        videoAd = null
        adListener = null
        adClosedListener = null
    }

    fun initReward(context: Context, rewardId: String?) {
        videoAd = RewardedVideoAd(context.applicationContext, rewardId)
        videoAd!!.setAdListener(object : RewardedVideoAdListener {
            override fun onAdLoaded(ad: Ad?) {
                isLoading = false
                adListener?.onAdLoaded()
            }

            override fun onError(ad: Ad?, error: AdError?) {
                isLoading = false
                // A null error becomes code -1 with an empty message.
                adListener?.onAdLoadFailed(
                    error?.errorCode ?: -1,
                    error?.errorMessage ?: ""
                )
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onRewardedVideoClosed() {
                loadRewardVideo()
                adClosedListener?.onAdClosed()
            }

            override fun onRewardedVideoCompleted() {
                adClosedListener?.onReward()
            }
        })
    }

    fun showRewardVideo(listener: RewardVideoAdsClosedListener?) {
        // The listener is stored and show is called whether or not an ad is loaded, unlike in
        // InterstitialWrapper.
        adClosedListener = listener
        videoAd?.show()
    }

    fun isRewardVideoLoaded(): Boolean {
        return videoAd?.isAdLoaded == true
    }

    fun loadRewardVideo() {
        // Unlike loadInterstitial, this does not check whether an ad is already loaded or a load
        // is already under way.
        isLoading = true
        videoAd?.loadAd()
    }
}
