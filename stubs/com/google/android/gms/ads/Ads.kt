// A stand-in for the AdMob SDK (play-services-ads 19.x, the members this app calls), not the real
// library. Nothing goes to the network: a request loads at once (on the next main-loop turn) and
// reports loaded, a shown ad reports shown then closed, and a banner is a plain placeholder view.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

internal fun later(task: () -> Unit) {
    Handler(Looper.getMainLooper()).post(task)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

/** A banner: once loaded it holds a grey "Ad" box of the ad size. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        if (childCount == 0) {
            val density = resources.displayMetrics.density
            val size = adSize ?: AdSize(320, 50)
            addView(TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.GRAY)
            }, LayoutParams((size.width * density).toInt(), (size.height * density).toInt()))
        }
        later { adListener?.onAdLoaded() }
    }

    fun destroy() {
        removeAllViews()
    }
}

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set
    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        later {
            isLoading = false
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        later {
            Log.d("AdStandIn", "interstitial $adUnitId shown")
            adListener?.onAdClosed()
        }
    }
}

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = false
        fun setStartMuted(muted: Boolean) = apply { startMuted = muted }
        fun build() = VideoOptions(startMuted)
    }
}

class VideoController {
    var videoLifecycleCallbacks: VideoLifecycleCallbacks? = null

    fun hasVideoContent() = false

    abstract class VideoLifecycleCallbacks
}
