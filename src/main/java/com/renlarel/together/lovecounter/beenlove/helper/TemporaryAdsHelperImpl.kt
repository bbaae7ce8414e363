/*
 * Keeps a time-limited ad-free period, stored in the default shared preferences as an enabled flag
 * plus a start timestamp, and active only while the flag is true and less than 30 minutes have
 * passed since that timestamp. enableHidingTemporaryAds records the start, then drives
 * startCountdownTemporaryAds, which ticks once a second on the main thread and posts
 * remaining-time strings until the period runs out. On expiry, or when the period is no longer
 * active, the stored state is reset and an OnTemporaryEvent(false) is posted. handleShowBanner
 * reads the same state to hide or show a banner view.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.content.Context
import android.content.SharedPreferences
import android.view.View

import com.base.data.ShareHelper
import com.base.extends_.gone
import com.base.extends_.visible
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.event.OnTemporaryEvent
import com.renlarel.together.lovecounter.beenlove.event.OnTemporaryTimerEvent
import com.renlarel.together.lovecounter.beenlove.ui.dialog.TemporaryAdsDialog

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Holds only the current countdown subscription; all other state lives in shared preferences, so a
 * fresh instance resumes from the stored timestamp.
 */
class TemporaryAdsHelperImpl : TemporaryAdsHelper {
    private val scheduler: Scheduler = Schedulers.io()
    private val uiScheduler: Scheduler = AndroidSchedulers.mainThread()

    private var disposable: Disposable? = null

    override fun isUseTemporaryAds(): Boolean {
        // Unreadable or missing values fall back to false
        val enabled = try {
            val preferences = ShareHelper.getInstance().hasPref["default"] as SharedPreferences?
            if (preferences != null) {
                (preferences.getString("enableTemporaryAds", false.toString()) ?: "").toBoolean()
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
        // A cleared timestamp of 0 makes the elapsed time equal to the full epoch milliseconds, so
        // a reset period always reads as inactive.
        return enabled.let { result ->
            return@let result && getTimeTemporaryAds() < TEMPORARY_HIDE_ADS_DURATION
        }
    }

    /**
     * Only shows the dialog; enabling is left to the callback.
     */
    override fun handleEnableHidingTemporaryAds(context: Context, callback: TemporaryAdsDialog.Callback) {
        TemporaryAdsDialog(context, callback).show()
    }

    /**
     * The flag and timestamp are saved before the countdown starts, because
     * startCountdownTemporaryAds checks isUseTemporaryAds and would otherwise reset the state
     * instead.
     */
    override fun enableHidingTemporaryAds(context: Context) {
        putSaveData(true)
        startCountdownTemporaryAds()
        post(OnTemporaryEvent(true))
    }

    override fun startCountdownTemporaryAds() {
        if (isUseTemporaryAds()) {
            // Disposing first keeps repeated calls from running two tickers that post duplicate
            // timer events.
            disposable?.dispose()
            // Example: just after enabling, the time left is 1,800,000 ms, so timeLeft is
            // 1,799,000; ticks 0 through 1798 pass takeWhile and tick 1799 completes the stream
            // after about 30 minutes.
            val timeLeft = getTimeLeft() - 1000
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                .takeWhile { 1000 * it < timeLeft }
                .subscribeOn(scheduler)
                .observeOn(uiScheduler)
                .doOnComplete {
                    // Completion clears the stored state and posts an empty timer string so
                    // listeners drop the countdown display.
                    putSaveData(false)
                    post(OnTemporaryEvent(false))
                    post(OnTemporaryTimerEvent(""))
                }
                .map { _ -> formatTime() }
                .subscribe({ timeString ->
                    post(OnTemporaryTimerEvent(timeString))
                }, { })
        } else {
            // An expired or disabled period is reset here, so calling this at startup cleans up
            // stale state.
            putSaveData(false)
            post(OnTemporaryEvent(false))
        }
    }

    override fun handleShowBanner(rootViewAds: View?) {
        if (isUseTemporaryAds()) {
            rootViewAds?.gone()
        } else {
            rootViewAds?.visible()
        }
    }

    /**
     * Enabling stamps the current time; disabling writes 0, which isUseTemporaryAds treats as
     * expired.
     */
    private fun putSaveData(useTemporaryAds: Boolean) {
        ShareHelper.getInstance().put("enableTemporaryAds", useTemporaryAds)
        if (useTemporaryAds) {
            ShareHelper.getInstance().put("lastTimeTemporaryAds", System.currentTimeMillis())
        } else {
            ShareHelper.getInstance().put("lastTimeTemporaryAds", 0L)
        }
    }

    private fun getTimeLeft(): Long {
        val timeWillDraw = TEMPORARY_HIDE_ADS_DURATION - getTimeTemporaryAds()
        return timeWillDraw
    }

    /**
     * Example: 754,000 ms left gives 754 s, 12 minutes and 34 seconds, shown as "12:34"; single
     * digits get a leading zero.
     */
    private fun formatTime(): String {
        val zeroFormat =
            { time: Int -> if (time < 10) "0".plus(time) else time.toString() }

        val totalTime = getTimeLeft() / 1000
        val minute = totalTime / 60
        val second = totalTime % 60

        return "${zeroFormat(minute.toInt())}:${zeroFormat(second.toInt())}"
    }

    /**
     * Returns the milliseconds elapsed since the stored start time.
     */
    private fun getTimeTemporaryAds(): Long {
        val currentTime = System.currentTimeMillis()
        // Unreadable or missing values fall back to 0
        val lastTime = try {
            val preferences = ShareHelper.getInstance().hasPref["default"] as SharedPreferences?
            if (preferences != null) {
                (preferences.getString("lastTimeTemporaryAds", 0L.toString()) ?: "").toLong()
            } else {
                0L
            }
        } catch (e: Exception) {
            0L
        }
        return currentTime - lastTime
    }

    companion object {
        private const val TEMPORARY_HIDE_ADS_DURATION: Long = 1800000 // 30 minutes
    }
}
