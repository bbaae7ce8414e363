package com.base

import android.app.Activity
import android.os.Looper
import com.base.ads.IAP_REMOVE_ADS_PROD_ID
import com.base.ads.IapHelperImpl
import com.base.data.ShareHelper
import com.base.mvp.BaseFragment
import com.base.mvp.BasePresenterImpl
import com.base.mvp.BaseView
import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibsTest {
    private val app = RuntimeEnvironment.getApplication()

    class GateFragment : BaseFragment<BaseView, BasePresenterImpl<BaseView>>() {
        override fun initPresenter() = BasePresenterImpl<BaseView>()
        override fun layoutID() = 0
        override fun render() {}
        override fun listener() {}
    }

    @Before
    fun pointPrefsAtThisApp() {
        // The one ShareHelper outlives each test's App: point it at this test's store.
        ShareHelper.instance.hasPref["default"] = app.getSharedPreferences(app.packageName, 0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun settingSurvivesNewShareHelperRead() {
        ShareHelper.getInstance().put("key_libs_test", 42)
        assertEquals(42, ShareHelper()["key_libs_test", 0])
    }

    @Test
    fun adsStopOnceRemoveAdsIsBought() {
        assertTrue(GateFragment().canShowAds())
        IapHelperImpl(app).onProductPurchased(IAP_REMOVE_ADS_PROD_ID)
        assertFalse(GateFragment().canShowAds())
    }

    @Test
    fun interstitialLoadsAndReportsClosedWhenAdsAllowed() {
        val helper = CombinedAdsHelperImpl({ true }, AdNetworkType.ADMOB)
        var loaded = 0
        var closed = false
        helper.initInterstitial(app, true)
        helper.setInterstitialListener(object : InterstitialAdsListener {
            override fun onAdLoaded() { loaded++ }
            override fun onAdLoadFailed(code: Int, message: String) {}
        })
        idle()
        assertEquals(1, loaded)
        assertTrue(helper.isInterstitialLoaded())
        helper.showInterstitial(object : InterstitialAdsClosedListener {
            override fun onAdClosed() { closed = true }
        })
        idle()
        assertTrue(closed)
        // The next ad is cached as the shown one closes.
        assertEquals(2, loaded)
    }

    @Test
    fun interstitialReportsClosedWithoutShowingWhenAdsNotAllowed() {
        val helper = CombinedAdsHelperImpl({ false }, AdNetworkType.ADMOB)
        var closed = false
        helper.initInterstitial(app, true)
        idle()
        assertFalse(helper.isInterstitialLoaded())
        helper.showInterstitial(object : InterstitialAdsClosedListener {
            override fun onAdClosed() { closed = true }
        })
        assertTrue(closed)
    }

    @Test
    fun interstitialReportsClosedWhenNoneIsLoaded() {
        val helper = CombinedAdsHelperImpl({ true }, AdNetworkType.ADMOB)
        var closed = false
        helper.initInterstitial(app, false)
        helper.showInterstitial(object : InterstitialAdsClosedListener {
            override fun onAdClosed() { closed = true }
        })
        assertTrue(closed)
    }

    @Test
    fun smartNativeAdGetsNoSizeWhereNoneFits() {
        assertNull(NativeAdType.selectNativeAdType(app, NativeAdType.SMART_BANNER, 10))
    }

    @Test
    fun shownInterstitialIsSpent() {
        val helper = CombinedAdsHelperImpl({ true }, AdNetworkType.APPLOVIN)
        helper.initInterstitial(app, true, false)
        idle()
        assertTrue(helper.isInterstitialLoaded())
        helper.showInterstitial(null)
        idle()
        assertFalse(helper.isInterstitialLoaded())
    }

    @Test
    fun rewardVideoIsKeptAndClosedIsReportedWhileAdsAreOff() {
        var adsOn = true
        val helper = CombinedAdsHelperImpl({ adsOn }, AdNetworkType.ADMOB)
        var loaded = 0
        var closed = false
        helper.setRewardVideoAdsListener(object : RewardVideoAdsListener {
            override fun onAdLoaded() { loaded++ }
            override fun onAdLoadFailed(code: Int, message: String) {}
        })
        helper.initRewardAds(app, true)
        idle()
        adsOn = false
        helper.showRewardVideo(Robolectric.buildActivity(Activity::class.java).get(), object : RewardVideoAdsClosedListener {
            override fun onAdClosed() { closed = true }
            override fun onReward() {}
        })
        idle()
        adsOn = true
        assertTrue(closed)
        assertEquals(1, loaded)
        assertTrue(helper.isRewardVideoLoaded())
    }
}
