/*
 * Puts several ad network helpers behind one CombinedAdsHelper and tries them in the priority
 * order given to the constructor. A banner walks down that order and moves to the next network
 * when a load fails. A native ad uses the first network that is not APPLOVIN. Interstitial and
 * reward ads load on every network at once and show from the first one that is ready. Load
 * failures are collected per network in DataWrapper maps and reported only once every queued
 * network has failed. The canShowAds lambda is passed to each helper and checked at most entry
 * points.
 */
package cu.chuoi.huhusdk.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.admob.AdmobHelper
import cu.chuoi.huhusdk.ads.applovin.ApplovinHelper
import cu.chuoi.huhusdk.ads.fan.FanHelper

/**
 * The order of adNetworkTypes sets the priority, and repeated types count only once.
 */
class CombinedAdsHelperImpl(
    private val canShowAds: () -> Boolean, vararg adNetworkTypes: AdNetworkType
) : CombinedAdsHelper {
    /**
     * Holds the networks in priority order; index 0 is tried first.
     */
    private val priorityQueue: MutableList<AdNetworkType> by lazy { mutableListOf() }
    private val adHelperList: HashMap<AdNetworkType, BaseAdsHelper> by lazy { hashMapOf() }
    /**
     * Has one entry per successful initAdView call, and the index returned to the caller is that
     * entry's position. Entries are only ever appended, so earlier indexes keep pointing at the
     * same banner.
     */
    private val adViewWrappers: MutableList<AdViewWrapper> by lazy { mutableListOf() }
    private val interstitialWrapper: DataWrapper by lazy { DataWrapper() }
    private val rewardWrapper: DataWrapper by lazy { DataWrapper() }
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    init {
        // distinct keeps the first occurrence, so (FAN, ADMOB, FAN) gives the queue FAN, ADMOB.
        // Any type other than ADMOB or FAN gets an ApplovinHelper.
        adNetworkTypes.distinct().forEach {
            priorityQueue += it
            adHelperList[it] = when (it) {
                AdNetworkType.ADMOB -> AdmobHelper(canShowAds)
                AdNetworkType.FAN -> FanHelper(canShowAds)
                else -> ApplovinHelper(canShowAds)
            }
        }
    }

    /**
     * After this the queue is empty, so every lookup by index finds no helper and later calls do
     * nothing.
     */
    override fun onDestroy() {
        adHelperList.values.forEach { it.onDestroy() }
        adHelperList.clear()
        priorityQueue.clear()
    }

    /**
     * Retries itself recursively. Each failure from a helper raises priorityIndex and calls this
     * again with showAfterInit forced to true. With two networks that both fail, the index goes 0,
     * 1, 2; at 2 getOrNull finds no helper and the caller's listener gets onAdLoadFailed.
     */
    private fun initAdViewWith(
        adViewWrapper: AdViewWrapper,
        rootView: View,
        showAfterInit: Boolean,
        listener: BannerAdsListener?
    ) {
        val adListener = object : BannerAdsListener {
            override fun onAdLoaded() {
                listener?.onAdLoaded()
            }

            override fun onAdLoadFailed() {
                // Fall back to the next network in the priority queue
                adViewWrapper.priorityIndex++
                initAdViewWith(adViewWrapper, rootView, true, listener)
            }
        }

        val adHelper = priorityQueue.getOrNull(adViewWrapper.priorityIndex)?.let {
            adHelperList[it]
        }

        // -1, or no helper at all, is treated as failure. A helper that accepts the view returns
        // its own index for it.
        val specificAdViewIndex = adHelper?.initAdView(
            rootView,
            showAfterInit,
            listener = adListener
        ) ?: -1
        if (specificAdViewIndex != -1) {
            // Keeps the helper's own view index, so loadBanner and detachBanner can address the
            // view inside that helper rather than by the combined index.
            adViewWrapper.specificAdViewIndex = specificAdViewIndex
        } else {
            listener?.onAdLoadFailed()
        }
    }

    override fun initAdView(
        rootView: View,
        showAfterInit: Boolean,
        listener: BannerAdsListener?
    ): Int {
        if (!canShowAds()) return -1
        // The third banner set up this way returns 2.
        val adViewIndex = adViewWrappers.size
        adViewWrappers += AdViewWrapper(0, -1)
        initAdViewWith(adViewWrappers[adViewIndex], rootView, showAfterInit, listener)
        return adViewIndex
    }

    /**
     * An unknown index falls back to priority -1, which getOrNull turns into null, so callers
     * simply skip the action.
     */
    private fun getBaseAdsHelper(index: Int): BaseAdsHelper? {
        val priorityIndex = adViewWrappers.getOrNull(index)?.priorityIndex ?: -1
        return priorityQueue.getOrNull(priorityIndex)?.let {
            adHelperList[it]
        }
    }

    private fun getSpecificAdViewIndex(index: Int): Int {
        return adViewWrappers.getOrNull(index)?.specificAdViewIndex ?: -1
    }

    override fun loadBanner(index: Int) {
        if (!canShowAds()) return
        getBaseAdsHelper(index)?.loadBanner(getSpecificAdViewIndex(index))
    }

    override fun detachBanner(index: Int) {
        getBaseAdsHelper(index)?.detachBanner(getSpecificAdViewIndex(index))
    }

    override fun initNative(
        rootView: View,
        nativeAdType: NativeAdType,
        showAfterInit: Boolean,
        style: NativeTemplateStyle
    ) {
        // Toggles the parent's visibility only when the container is its sole child. This runs
        // before the canShowAds check, so the empty slot collapses when ads are disabled.
        val container = rootView.findViewById<ViewGroup>(R.id.ads_native_container)
        val parent = container.parent as? ViewGroup
        parent?.run {
            if (childCount == 1) {
                visibility = if (canShowAds()) View.VISIBLE else View.GONE
            }
        }

        if (!canShowAds()) return

        // APPLOVIN is never used for native ads; with only APPLOVIN queued, nothing happens.
        val firstPriority =
            priorityQueue.firstOrNull { it != AdNetworkType.APPLOVIN } ?: return
        adHelperList[firstPriority]?.initNative(rootView, nativeAdType, showAfterInit, style)
    }

    override fun showNative(index: Int) {
        if (!canShowAds()) return
        priorityQueue.firstOrNull { it != AdNetworkType.APPLOVIN }
            ?.also { adHelperList[it]?.showNative(index) }
    }

    override fun hideNative(index: Int) {
        priorityQueue.firstOrNull { it != AdNetworkType.APPLOVIN }
            ?.also { adHelperList[it]?.hideNative(index) }
    }

    override fun initInterstitial(context: Context, cacheAfterInit: Boolean,
                                  cacheNewWhenClose: Boolean) {
        if (!canShowAds()) return
        priorityQueue.forEach {
            adHelperList[it]?.initInterstitial(context, cacheAfterInit, cacheNewWhenClose)
        }
    }

    override fun showInterstitial(listener: InterstitialAdsClosedListener?) {
        if (!canShowAds()) {
            listener?.onAdClosed()
            return
        }
        // The first loaded network in priority order wins, even if a lower one also loaded.
        val ready = priorityQueue.firstOrNull { adHelperList[it]?.isInterstitialLoaded() == true }
        // With none loaded, closed fires at once as well, so the caller's flow continues.
        ready?.also { adHelperList[it]?.showInterstitial(listener) } ?: listener?.onAdClosed()
        // Every other network that reports not loaded starts a new load. Its old failure is
        // cleared so the aggregate count starts fresh for it. The comparison with false skips
        // types that have no helper.
        priorityQueue.filter { it != ready }
            .filter { adHelperList[it]?.isInterstitialLoaded() == false }
            .forEach {
                interstitialWrapper.failedMap.remove(it)
                adHelperList[it]?.loadInterstitial()
            }
    }

    override fun loadInterstitial() {
        if (!canShowAds()) return
        // Resets the aggregate so only failures from this round count toward the combined report.
        interstitialWrapper.failedMap.clear()
        priorityQueue.forEach {
            adHelperList[it]?.loadInterstitial()
        }
    }

    override fun isInterstitialLoaded(): Boolean {
        return canShowAds() && priorityQueue.firstOrNull {
            adHelperList[it]?.isInterstitialLoaded() == true
        } != null
    }

    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        priorityQueue.forEach { adNetworkType ->
            if (listener == null)
                adHelperList[adNetworkType]?.setInterstitialListener(null)
            else {
                adHelperList[adNetworkType]?.setInterstitialListener(object :
                    InterstitialAdsListener {
                    override fun onAdLoaded() {
                        // Each network's success is passed on, so one load round can call
                        // onAdLoaded several times.
                        runOnUIThread { listener.onAdLoaded() }
                    }

                    override fun onAdLoadFailed(code: Int, message: String) {
                        runOnUIThread {
                            interstitialWrapper.failedMap[adNetworkType] = code to message
                            // Failures are keyed by network, so a repeated failure from the same
                            // network overwrites rather than adds. With three networks, the report
                            // fires on the third distinct failure, and the map is then emptied for
                            // the next round.
                            if (interstitialWrapper.failedMap.keys.size ==
                                priorityQueue.size
                            ) {
                                // parseFailedCodeAndMessage turns the collected per-network
                                // failures into the single code and message given to the caller.
                                val pair =
                                    interstitialWrapper.parseFailedCodeAndMessage()
                                listener.onAdLoadFailed(pair.first, pair.second)
                                interstitialWrapper.failedMap.clear()
                            }
                        }
                    }
                })
            }
        }
    }

    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        priorityQueue.forEach {
            adHelperList[it]?.initRewardAds(context, cacheAfterInit)
        }
    }

    /**
     * Works like showInterstitial without the canShowAds gate, and passes the activity as the
     * context for reloads.
     */
    override fun showRewardVideo(activity: Activity, listener: RewardVideoAdsClosedListener?) {
        val ready = priorityQueue.firstOrNull { adHelperList[it]?.isRewardVideoLoaded() == true }
        ready?.also { adHelperList[ready]?.showRewardVideo(activity, listener) } ?: listener?.onAdClosed()
        priorityQueue.filter { it != ready }
            .filter { adHelperList[it]?.isRewardVideoLoaded() == false }
            .forEach {
                rewardWrapper.failedMap.remove(it)
                adHelperList[it]?.loadRewardVideo(activity)
            }
    }

    override fun isRewardVideoLoaded(): Boolean {
        return canShowAds() && priorityQueue.firstOrNull {
            adHelperList[it]?.isRewardVideoLoaded() == true
        } != null
    }

    override fun loadRewardVideo(context: Context) {
        // Clears earlier failures so the all-failed report reflects only this load round.
        rewardWrapper.failedMap.clear()
        priorityQueue.forEach {
            adHelperList[it]?.loadRewardVideo(context)
        }
    }

    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        priorityQueue.forEach { adNetworkType ->
            if (listener == null)
                adHelperList[adNetworkType]?.setRewardVideoAdsListener(null)
            else {
                adHelperList[adNetworkType]?.setRewardVideoAdsListener(object :
                    RewardVideoAdsListener {
                    override fun onAdLoaded() {
                        runOnUIThread { listener.onAdLoaded() }
                    }

                    override fun onAdLoadFailed(code: Int, message: String) {
                        runOnUIThread {
                            // Works the same way as the interstitial aggregation, but uses
                            // rewardWrapper's map.
                            rewardWrapper.failedMap[adNetworkType] = code to message
                            if (rewardWrapper.failedMap.keys.size ==
                                priorityQueue.size
                            ) {
                                val pair =
                                    rewardWrapper.parseFailedCodeAndMessage()
                                listener.onAdLoadFailed(pair.first, pair.second)
                                rewardWrapper.failedMap.clear()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Runs the block at once when already on the main looper, otherwise posts it. Listener
     * callbacks and the failedMap updates inside them therefore always happen on the main thread.
     */
    private fun runOnUIThread(runnable: () -> Unit) {
        if (isInUIThread()) {
            runnable()
        } else {
            mainHandler.post { runnable() }
        }
    }

    private fun isInUIThread(): Boolean {
        // Looper.myLooper() is null on a thread without a looper, so such threads count as off the
        // UI thread.
        return Looper.myLooper() == mainHandler.looper
    }
}
