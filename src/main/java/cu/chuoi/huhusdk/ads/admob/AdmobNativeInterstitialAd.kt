/*
 * Shows a loaded AdMob native ad inside a dialog, as an interstitial. loadAd() starts a request;
 * on success, WeakNativeAdLoad stores the ad on the dialog and tells adListener, and
 * WeakNativeFailed passes failures on. show() does nothing until an ad is stored. Dismissing
 * reports onAdClosed and destroys the ad, so loadAd() must run again before the next show.
 */
package cu.chuoi.huhusdk.ads.admob

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import cu.chuoi.huhusdk.R
import java.lang.ref.WeakReference

class AdmobNativeInterstitialAd (context: Context,
                                 private val admobViewHelper: AdmobViewHelper
) : Dialog(context){

    var adListener: AdListener? = null
    private var adLoader: AdLoader? = null
    var unifiedNativeAd: UnifiedNativeAd? = null
    var adUnitId: String? = ""

    private val nativeAdContainer = FrameLayout(context)

    init {
        setContentView(nativeAdContainer)
        // The listener holds the dialog only weakly.
        setOnDismissListener(WeakDismissListener(WeakReference(this)))

    }

    fun loadAd(){
        val applicationContext = context.applicationContext
        applicationContext?.let { context ->

            adLoader = AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(
                    WeakNativeAdLoad(WeakReference(adListener), WeakReference(this))
                )
                .withAdListener(WeakNativeFailed(WeakReference(adListener)))
                .build()

            adLoader?.loadAd(
                AdRequest.Builder()
                    .build()
            )
        }

    }

    override fun show() {

        // Only shown once a native ad has been loaded
        unifiedNativeAd?.let {
            // The helper fills the container before super.show(), so the dialog appears with the
            // ad already in place.
            admobViewHelper.onNativeAdsLoaded(nativeAdContainer, R.layout.native_ad_admob_360, it)

            super.show()
            // Applied after super.show(): full screen width, height wrapping the ad.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun isLoaded(): Boolean{
        return unifiedNativeAd != null
    }

    fun isLoading(): Boolean{
        // False before the first loadAd() and after destroyAd() clears the loader.
        return adLoader?.isLoading ?: false
    }

    fun destroyAd(){
        unifiedNativeAd?.destroy()
        // After this, isLoaded() is false and show() is a no-op until a new ad arrives.
        unifiedNativeAd = null
        adLoader = null
    }

    class WeakNativeAdLoad(private val wAdListener: WeakReference<AdListener?>
                           ,private val owner: WeakReference<AdmobNativeInterstitialAd>
    ): UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
            owner.get()?.let {
                // A newer ad destroys the previous one, so only the latest is kept.
                it.unifiedNativeAd?.destroy()
                it.unifiedNativeAd = nativeAd
            }
            // Still runs if the dialog has been collected, though then no ad is stored.
            wAdListener.get()?.onAdLoaded()
        }

    }

    class WeakNativeFailed(private val wAdListener: WeakReference<AdListener?>)
        : AdListener(){

        /**
         * Only failures are passed on.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            wAdListener.get()?.onAdFailedToLoad(errorCode)
        }

    }

    class WeakDismissListener(private val wOwner: WeakReference<AdmobNativeInterstitialAd>)
        : DialogInterface.OnDismissListener{

        override fun onDismiss(dialog: DialogInterface?) {
            wOwner.get()?.let {
                // onAdClosed fires before the ad is destroyed.
                it.adListener?.onAdClosed()
                it.destroyAd()
            }
        }

    }

}
