// A stand-in for Facebook Audience Network (5.x, the members this app calls), not the real library.
// Nothing goes to the network: a load reports loaded at once (on the next main-loop turn), a shown
// ad reports displayed then dismissed (a rewarded one also completed), and a banner is a plain
// placeholder view.
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

internal fun later(task: () -> Unit) {
    Handler(Looper.getMainLooper()).post(task)
}

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

interface RewardedVideoAdListener : AdListener {
    fun onRewardedVideoClosed()
    fun onRewardedVideoCompleted()
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad?)
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}

/** A banner: once loaded it holds a grey "Ad" box of the banner height. */
class AdView(context: Context, val placementId: String?, private val adSize: AdSize) : FrameLayout(context), Ad {
    var adListener: AdListener? = null

    @JvmName("attachAdListener")
    fun setAdListener(listener: AdListener?) {
        adListener = listener
    }

    fun loadAd() {
        if (childCount == 0) addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.GRAY)
        }, LayoutParams(LayoutParams.MATCH_PARENT, (adSize.height * resources.displayMetrics.density).toInt()))
        // Reports loaded on the next main-loop turn without any request, whereas the real AdView
        // fetches over the network and can call onError instead.
        later { adListener?.onAdLoaded(this) }
    }

    fun destroy() {
        removeAllViews()
    }
}

class InterstitialAd(context: Context, val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set

    fun setAdListener(listener: InterstitialAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        later {
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        later {
            listener?.onInterstitialDisplayed(this)
            listener?.onInterstitialDismissed(this)
        }
        return true
    }
}

class RewardedVideoAd(context: Context, val placementId: String?) : Ad {
    private var listener: RewardedVideoAdListener? = null
    var isAdLoaded = false
        private set

    fun setAdListener(listener: RewardedVideoAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        later {
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        later {
            // Reports completed and then closed at once with no video, whereas the real rewarded
            // ad reports completion only after playback.
            listener?.onRewardedVideoCompleted()
            listener?.onRewardedVideoClosed()
        }
        return true
    }

    fun destroy() {
        listener = null
    }
}

/** A native ad whose only content is a short placeholder text. */
abstract class NativeAdBase(val placementId: String) : Ad {
    private var listener: NativeAdListener? = null
    var advertiserName: String? = null
        private set
    val sponsoredTranslation: String = "Sponsored"
    val adSocialContext: String? = null
    val adBodyText: String? = null
    val adCallToAction: String? = null

    fun hasCallToAction() = adCallToAction != null

    fun setAdListener(listener: NativeAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        later {
            advertiserName = "Ad"
            listener?.onAdLoaded(this)
        }
    }

    fun unregisterView() {}

    fun destroy() {
        listener = null
    }
}

class NativeAd(context: Context, placementId: String) : NativeAdBase(placementId) {
    /**
     * This does nothing here, whereas the real registerViewForInteraction wires the given views
     * for clicks and impressions.
     */
    fun registerViewForInteraction(view: View, media: MediaView?, icon: AdIconView?, clickable: List<View>) {}
}

class NativeBannerAd(context: Context, placementId: String) : NativeAdBase(placementId) {
    fun registerViewForInteraction(view: View, icon: MediaView?, clickable: List<View>) {}
}

open class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class AdIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MediaView(context, attrs)

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class AdOptionsView(context: Context, ad: NativeAdBase, layout: NativeAdLayout) : LinearLayout(context)
