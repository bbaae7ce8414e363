/*
 * Main feature page: a pager with a wave page and a tip page, plus a quote button that is visible
 * only while an ad is ready. initAds attaches listeners to both ad kinds. A successful load of
 * either kind shows the button. A failed load hides it and schedules a reload of both kinds one
 * minute later. Tapping the button may first show a confirm dialog. The fragment then plays a
 * reward video if one is loaded, otherwise an interstitial, and shows a quote on reward or on
 * interstitial close. onDestroyView cancels a pending reload and detaches both listeners, so no ad
 * callback reaches the view after it is gone.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.adapter.BaseViewpager
import com.base.extends_.gone
import com.base.extends_.visible
import com.base.helper.hanUi
import com.base.helper.showToast
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.helper.QuoteHelper
import com.renlarel.together.lovecounter.beenlove.helper.QuoteHelperImpl
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmShowQuotesDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.story.TipFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.wave.WaveFragment
import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener

class MainFragment : BaseFragment<MainContract.View, MainContract.Presenter>(), MainContract.View {

    private val quoteHelper: QuoteHelper = QuoteHelperImpl()

    companion object {
        // 60 * 1000 = 60000 ms, one minute.
        private const val TIME_DELAY_RELOAD_ADS = 60 * 1000L

        fun instance(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * combinedAdsHelper is declared below this runnable, but it is only read when the runnable
     * runs, after construction has finished.
     */
    private val loadAdsRunnable = Runnable {
        combinedAdsHelper.loadRewardVideo(requireActivity())
        combinedAdsHelper.loadInterstitial()
    }

    private val combinedAdsHelper = CombinedAdsHelperImpl(::canShowAds, AdNetworkType.ADMOB)

    private val rewardListener = object : RewardVideoAdsListener {
        override fun onAdLoadFailed(errorCode: Int, errorMsg: String) {
            reloadAds()
        }

        override fun onAdLoaded() {
            mRoot.findViewById<LinearLayout>(R.id.btnShowQuote).visible()
        }
    }

    private val interstitialAdsListener = object : InterstitialAdsListener {
        override fun onAdLoadFailed(errorCode: Int, errorMsg: String) {
            reloadAds()
        }

        override fun onAdLoaded() {
            mRoot.findViewById<LinearLayout>(R.id.btnShowQuote).visible()
        }
    }

    override fun layoutID(): Int = R.layout.fragment_main

    override fun render() {
        val viewPager = mRoot.findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = BaseViewpager(childFragmentManager, arrayOf<Fragment>(WaveFragment.newInstance(),
                TipFragment.newInstance()))
        initAds()
    }

    override fun listener() {
        mRoot.findViewById<LinearLayout>(R.id.btnShowQuote)?.setOnClickListener {
            // showConfirm returning false means no dialog was shown, so ads start at once. When it
            // returns true, ads wait for onConfirm.
            if (!quoteHelper.showConfirm(requireContext(), object: ConfirmShowQuotesDialog.Callback {
                        override fun onConfirm() {
                            showRewardAds()
                        }
                    })) {
                showRewardAds()
            }
        }
    }

    override fun initPresenter(): MainContract.Presenter {
        return MainPresenterImpl()
    }

    override fun onDestroyView() {
        quoteHelper.onDestroy()
        // Without this, a pending reload could call requireActivity after the view is destroyed.
        hanUi.removeCallbacks(loadAdsRunnable)
        combinedAdsHelper.setInterstitialListener(null)
        combinedAdsHelper.setRewardVideoAdsListener(null)
        super.onDestroyView()
    }

    private fun showRewardAds() {
        when {
            // Reward video takes priority, and an interstitial is used only when no reward video
            // is loaded.
            combinedAdsHelper.isRewardVideoLoaded() -> {
                combinedAdsHelper.showRewardVideo(requireActivity(), object : RewardVideoAdsClosedListener {
                    // Closing the video without earning the reward shows no quote.
                    override fun onAdClosed() {}
                    override fun onReward() {
                        showQuote()
                    }
                })
                // The button stays hidden until a listener's onAdLoaded shows it again.
                mRoot.findViewById<LinearLayout>(R.id.btnShowQuote).gone()
            }
            combinedAdsHelper.isInterstitialLoaded() -> {
                combinedAdsHelper.showInterstitial(object : InterstitialAdsClosedListener {
                    override fun onAdClosed() {
                        showQuote()
                    }
                })
                mRoot.findViewById<LinearLayout>(R.id.btnShowQuote).gone()
            }
            else -> {
                // Neither kind is loaded, so loads of both are requested and the user is told to
                // retry.
                combinedAdsHelper.loadRewardVideo(requireActivity())
                combinedAdsHelper.loadInterstitial()
                showToast("No ads to show, please try again later")
            }
        }
    }

    private fun initAds() {
        combinedAdsHelper.initRewardAds(requireContext(), true)
        combinedAdsHelper.initInterstitial(requireContext(), true)
        combinedAdsHelper.setRewardVideoAdsListener(rewardListener)
        combinedAdsHelper.setInterstitialListener(interstitialAdsListener)
    }

    private fun showQuote() {
        quoteHelper.showQuote(requireContext())
    }

    private fun reloadAds() {
        mRoot.findViewById<LinearLayout>(R.id.btnShowQuote).gone()
        hanUi.postDelayed(loadAdsRunnable, TIME_DELAY_RELOAD_ADS)
    }
}
