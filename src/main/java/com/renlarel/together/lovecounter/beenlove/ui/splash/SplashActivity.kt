/*
 * Routes app start. On first use it goes to the guide; otherwise it runs the presenter's loadData
 * after a delay, and the view callbacks startPassCode and readyToStartMain lead on to the pass
 * code or main screen. When ads may be shown, an interstitial starts loading and the wait is up to
 * 3 s, cut to whatever remains of 1 s once the ad loads or fails. Otherwise the wait is 1 s. All
 * delayed work goes through one Handler, which is cleared on each reschedule and in onDestroy.
 */
package com.renlarel.together.lovecounter.beenlove.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.FrameLayout

import com.base.ads.AdsInterstitialHelperImpl
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelper
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelperImpl
import com.renlarel.together.lovecounter.beenlove.ui.guild.GuideActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.TranslucentNavigationBaseActivity
import com.renlarel.together.lovecounter.beenlove.ui.passcode.PassCodeActivity
import com.renlarel.together.lovecounter.beenlove.utils.overrideAnimation

import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener

/**
 * Splash screen: opens the guide on first use, otherwise loads data,
 * optionally showing an interstitial before the main screen
 *
 */
class SplashActivity : TranslucentNavigationBaseActivity<SplashContract.View, SplashContract.Presenter>(),
        SplashContract.View {
    companion object {
        private const val EXTRAS_CHANGE_FONT = "extrasChangeFont"
        /**
         * Shortest splash time, measured from the start of the ad load when an ad is requested.
         */
        private const val TIME_REDIRECT_SPLASH_MIN = 1000L
        /**
         * Longest wait for the interstitial before loading data anyway.
         */
        private const val TIME_REDIRECT_SPLASH_MAX = 3000L

        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            // The clearing flags leave the new splash as the only activity in its task, and the
            // extra tells loadData this is a restart after a font change.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(EXTRAS_CHANGE_FONT, true)
            context.startActivity(intent)
        }
    }

    /**
     * Reset when the interstitial load begins; both listener callbacks measure elapsed time from
     * it.
     */
    private var timeStartLoadAds = System.currentTimeMillis()
    private val combinedAdsHelper = CombinedAdsHelperImpl({ canShowAds() }, AdNetworkType.ADMOB)
    private val temporaryAdsHelper: TemporaryAdsHelper = TemporaryAdsHelperImpl()
    private val handleSplash = Handler()
    private val interstitialAdsListener = object : InterstitialAdsListener {
        override fun onAdLoaded() {
            // If the ad loads 400 ms after the start, data loads 600 ms later; after 1200 ms the
            // delay is -200, so it loads at once. Either way the pending 3 s fallback is replaced.
            waitOrLoadData(TIME_REDIRECT_SPLASH_MIN - (System.currentTimeMillis() - timeStartLoadAds))
        }

        override fun onAdLoadFailed(code: Int, message: String) {
            waitOrLoadData(TIME_REDIRECT_SPLASH_MIN - (System.currentTimeMillis() - timeStartLoadAds))
            logSimpleEvent("splash_ads_load_failed")
        }
    }

    override fun layoutID(): Int {
        return R.layout.activity_splash
    }

    override fun listener() {

    }

    override fun render() {
        AdsInterstitialHelperImpl().updateLastTime()
        // Treated as first use when the flag is missing or can't be read
        var isFristUse = true
        try {
            ShareHelper.instance.hasPref["default"]?.let {
                // A missing key defaults to the string true; toBoolean gives true only for "true",
                // ignoring case, so any other stored text counts as not first use.
                isFristUse = (it.getString("key_fist_use", true.toString()) ?: "").toBoolean()
            }
        } catch (e: Exception) {
        }
        if (isFristUse) {
            GuideActivity.start(this)
            finish()
        } else {
            // An interstitial is requested only when ads are allowed and temporary ads are not in
            // use.
            if (canShowAds() && !temporaryAdsHelper.isUseTemporaryAds()) {
                timeStartLoadAds = System.currentTimeMillis()
                combinedAdsHelper.initInterstitial(this, true, false)
                combinedAdsHelper.setInterstitialListener(interstitialAdsListener)
                // Fallback: if no listener callback arrives within 3 s, data loads anyway.
                waitOrLoadData(TIME_REDIRECT_SPLASH_MAX)
            } else {
                waitOrLoadData(TIME_REDIRECT_SPLASH_MIN)
            }
        }
        logSimpleEvent("open_app")
        // Premium is checked first, so at most one of the two purchase events is logged.
        if (iapHelper.isItemPurchased("s2days.been.together.beenlove.lovecounter.premium")) {
            logSimpleEvent("premium_user_open_app")
        } else if (iapHelper.isItemPurchased("s2days.been.together.beenlove.lovecounter.remove_ads")) {
            logSimpleEvent("remove_ads_user_open_app")
        }
    }

    override fun onDestroy() {
        // Drops any pending loadData so it cannot run after destruction, and detaches the listener
        // before the ad helper is released.
        handleSplash.removeCallbacksAndMessages(null)
        combinedAdsHelper.setInterstitialListener(null)
        combinedAdsHelper.onDestroy()
        super.onDestroy()
    }

    override fun getVisibleContentView(): View {
        return findViewById<FrameLayout>(R.id.mainContainer)
    }

    override fun startPassCode() {
        PassCodeActivity.start(this)
        overrideAnimation(this)

        finish()
    }

    override fun readyToStartMain(hasEnoughOpenCountToShowAds: Boolean) {
        // An ad is shown only when it is loaded, enough opens have occurred and temporary ads are
        // off; main then opens only after the ad is closed.
        if (combinedAdsHelper.isInterstitialLoaded() && hasEnoughOpenCountToShowAds && !temporaryAdsHelper.isUseTemporaryAds()) {
            combinedAdsHelper.showInterstitial(object : InterstitialAdsClosedListener {
                override fun onAdClosed() {
                    openMainActivity()
                }
            })
            logSimpleEvent("show_splash_ads")
        } else {
            openMainActivity()
            // Logged only when an ad would have been allowed but was not ready or was blocked by
            // temporary ads.
            if (hasEnoughOpenCountToShowAds) logSimpleEvent("splash_ads_not_loaded")
        }
    }

    private fun openMainActivity() {
        MainActivity.start(this)
        overrideAnimation(this)
        finish()
    }

    override fun initPresenter(): SplashContract.Presenter {
        return SplashPresenterImpl()
    }

    /**
     * When delay time > 0, load data after that delay
     *
     * otherwise, load data at once
     *
     * @param delayTime: waiting for interstitial => TIME_REDIRECT_SPLASH_MAX,
     * interstitial loaded or failed => TIME_REDIRECT_SPLASH_MIN - (current - start load),
     * can't show => TIME_REDIRECT_SPLASH_MIN
     *
     */
    private fun waitOrLoadData(delayTime: Long = 0L) {
        val loadData = {
            mPresenter.loadData(intent?.getBooleanExtra(EXTRAS_CHANGE_FONT, false) ?: false)
        }
        // Clearing first keeps at most one load pending, so a listener callback replaces the 3 s
        // fallback instead of adding a second load.
        handleSplash.removeCallbacksAndMessages(null)
        if (delayTime <= 0) {
            loadData()
        } else {
            handleSplash.postDelayed(loadData, delayTime)
        }
    }

}
