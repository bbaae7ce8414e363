/*
 * Supplies a lock-screen view with its layout, stored appearance settings, couple and status data,
 * and keeps its clock current. Every setting is read through getPref from the "default"
 * preferences of ShareHelper, which holds values as strings and converts them to the type of the
 * given default. loadData caches the parsed status in mStatus, and loadMathDay and
 * handleTimeChange reuse it to redraw the day count and time, so they do nothing until loadData
 * has found a status. A Handler-driven runnable sends the current second to the view once a
 * second, between startTimeSecond and stopTimeSecond.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockscreen

import android.content.Context
import android.os.Handler
import com.base.data.ShareHelper
import com.base.extends_.inflate
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BACKGROUND_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BORDER_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_CLOCK_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_DATE_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_HEART
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TEXT_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TITLE_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.utils.getCountCompareDay
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.getProgressWave
import com.renlarel.together.lovecounter.beenlove.utils.mathCountDate
import com.renlarel.together.lovecounter.beenlove.utils.parserStatus
import com.renlarel.together.lovecounter.beenlove.utils.parserUser
import java.util.Calendar

class LockPresenterImpl: BasePresenterImpl<LockContract.View>(), LockContract.Presenter {

    /**
     * Set only by loadData when the stored status parses, and null until then.
     */
    private var mStatus: Status? = null
    /**
     * A Handler built with no looper binds to the creating thread's looper, so the presenter must
     * be created on a thread that has one.
     */
    private var mHandleTime:Handler = Handler()
    private var layoutResId:Int

    private var mTimeRunnable: Runnable


    init {
        // Read once at construction, so a later style change is only seen by a new presenter.
        layoutResId = getPref("key_lock_style", R.layout.layout_lock_1)
        mTimeRunnable = object : Runnable{
            override fun run() {
                val second = Calendar.getInstance().get(Calendar.SECOND)
                mView.displaySecond(second.toString())
                // Reposting itself keeps the loop going until stopTimeSecond removes its pending
                // posts.
                mHandleTime.postDelayed(this, 1000)
            }
        }

    }

    // Reads a value stored as a string in the default preferences and converts it to the requested type;
    // falls back to the default when the preferences are missing or the value cannot be read.
    private inline fun <reified T> getPref(key: String, default: T): T {
        try {
            // If the "default" preferences are absent, the method skips to returning the default.
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                // The default is stored as its string so a missing key converts back to the same
                // value. A null becomes "", which fails number parsing and falls back to the
                // default.
                val value = preferences.getString(key, default.toString()) ?: ""
                // The reified type picks the conversion. For example, with default 5, a stored "7"
                // gives 7, while "abc" throws inside toInt and the catch returns 5. Boolean never
                // throws: any text other than "true", ignoring case, gives false.
                return when (T::class.java.canonicalName) {
                    "java.lang.Integer" -> value.toInt() as T
                    "java.lang.Float" -> value.toFloat() as T
                    "java.lang.Boolean" -> value.toBoolean() as T
                    "java.lang.Long" -> value.toLong() as T
                    "java.lang.Double" -> value.toDouble() as T
                    else -> value as T
                }
            }
        } catch (e: Exception) {
        }
        return default
    }

    override fun loadViewUse(context: Context) {

        val view = inflate(context, layoutResId)
        mView.renderViewUse(view)
    }

    override fun loadData(){
        val background = getPref("key_global_background", "file:///android_asset/background/br1.png")
        // An empty stored string also maps to the bundled asset, because getPref only substitutes
        // the default for a missing or unreadable value.
        mView.renderBackground(if (background.isEmpty()) "file:///android_asset/background/br1.png" else background)

        val heartColor = getPref("heart_icon", DEFAULT_COLOR_HEART)
        mView.renderHeartColor(heartColor)

        val userFirst = getPref("firstUser", "{}").parserUser(Gender.MALE, "firstUser")
        val userSecond = getPref("secondUser", "{}").parserUser(Gender.FEMALE, "secondUser")

        // If either user fails to parse, neither is rendered.
        if (userFirst != null && userSecond != null) {
            mView.renderUser(userFirst, userSecond)
        }

        val status = getPref("status", "{}").parserStatus()
        if (status != null){
            mStatus = status
            mView.renderStatus(status, status.date.getProgressWave(), status.date mathCountDate getCurrentDate())
        }


        val colorTitleClock = getPref("key_color_title_clock", DEFAULT_COLOR_TITLE_CLOCK)
        val colorBorderClock = getPref("key_color_border_clock", DEFAULT_COLOR_BORDER_CLOCK)
        val colorClockClock = getPref("key_color_clock_clock", DEFAULT_COLOR_CLOCK_CLOCK)
        val colorDateClock = getPref("key_color_date_clock", DEFAULT_COLOR_DATE_CLOCK)
        val colorTextClock = getPref("key_color_text_clock", DEFAULT_COLOR_TEXT_CLOCK)
        val colorBackgroundClock = getPref("key_background_clock", DEFAULT_COLOR_BACKGROUND_CLOCK)

        mView.renderClockColor(colorTitleClock, colorBorderClock, colorClockClock, colorDateClock, colorTextClock, colorBackgroundClock)

        val fontUse = getPref("key_use_font", "fonts/default_font.ttf")
        mView.renderFontUse(fontUse)


    }

    override fun mathDay(status: Status) {
        // The minute and hour are plain integers, so 9:05 is sent as "9" and "5" with no zero
        // padding.
        val date = status.date.getCountCompareDay()
        val cal = Calendar.getInstance()
        mView.displayClock(status.date.formatDatePreview(), date.year, date.month, date.day,
                cal.get(Calendar.HOUR_OF_DAY).toString(), cal.get(Calendar.MINUTE).toString())
    }


    /**
     * Has no effect before loadData has stored a status.
     */
    override fun loadMathDay() {
        if (mStatus != null) {
            mStatus?.let {
                mathDay(it)
            }
        }
    }

    /**
     * Does the same recomputation as loadMathDay, so a time change redraws the clock from the
     * cached status.
     */
    override fun handleTimeChange() {
        if (mStatus != null) {
            mStatus?.let {
                mathDay(it)
            }
        }
    }

    override fun stopTimeSecond() {
        mHandleTime.removeCallbacks(mTimeRunnable)
    }

    override fun startTimeSecond() {
        // Posting with no delay shows the first second at once, not after one second.
        mHandleTime.post(mTimeRunnable)
    }
}
