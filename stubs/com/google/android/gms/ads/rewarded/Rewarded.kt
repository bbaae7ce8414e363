// A stand-in for the AdMob rewarded ad (play-services-ads 19.x), not the real library: it loads at
// once; shown, it grants the reward and then reports closed.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class RewardItem(val type: String, val amount: Int)

abstract class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}
    open fun onRewardedAdFailedToLoad(error: LoadAdError?) {}
}

abstract class RewardedAdCallback {
    open fun onRewardedAdClosed() {}
    open fun onRewardedAdFailedToShow(errorCode: Int) {}
    abstract fun onUserEarnedReward(reward: RewardItem)
}

class RewardedAd(context: Context, val adUnitId: String) {
    private var loaded = false
    private val handler = Handler(Looper.getMainLooper())

    fun isLoaded() = loaded

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        // This stub ignores the request and always succeeds on the next main-loop turn, while the
        // real ad fetches over the network and can fail.
        handler.post {
            loaded = true
            callback.onRewardedAdLoaded()
        }
    }

    fun show(activity: Activity, callback: RewardedAdCallback) {
        if (!loaded) return callback.onRewardedAdFailedToShow(1)
        loaded = false
        handler.post {
            callback.onUserEarnedReward(RewardItem("reward", 1))
            callback.onRewardedAdClosed()
        }
    }
}
