/*
 * Presenter for the wave screen that reads the couple's status, the two users and the clock
 * colours from the "default" preferences, checks LiveData as an in-memory cache first for users
 * and backgrounds, and hands the results to the view. A Handler-driven runnable, started by
 * startTimeSecond and removed by stopTimeSecond, shows the current second every second. Once
 * loadData has set mStatus, each tick also posts the elapsed time as an OnChangeTimeReceiver
 * event. Save methods write JSON or string values through ShareHelper and then re-render the view.
 * changeAvatar acts on whichever user changeCurrentUser last set.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.wave

import android.content.Context
import android.os.Handler
import com.base.data.LiveData
import com.base.data.ShareHelper
import com.base.helper.post
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BACKGROUND_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BORDER_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_CLOCK_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_DATE_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_HEART
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TEXT_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TITLE_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.event.OnChangeTimeReceiver
import com.renlarel.together.lovecounter.beenlove.utils.RealFilePath
import com.renlarel.together.lovecounter.beenlove.utils.formatDate
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.utils.getCountCompareDay
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.getProgressWave
import com.renlarel.together.lovecounter.beenlove.utils.mathCountDate
import com.renlarel.together.lovecounter.beenlove.utils.parserStatus
import com.renlarel.together.lovecounter.beenlove.utils.parserUser
import java.util.Calendar

class WavePresenterImpl : BasePresenterImpl<WaveContract.View>(), WaveContract.Presenter {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter; that thread must have a Looper.
     */
    private val mHandleTime = Handler()

    private var female: User? = null

    private var male: User? = null

    private var mStatus: Status? = null

    /**
     * One buffer is reused across ticks and cleared at the start of each status update, so no new
     * builder is made every second.
     */
    private val currentDateString = StringBuilder()

    private var timeRunnable = object : Runnable {
        override fun run() {
            val calendar = Calendar.getInstance()
            mView.displaySecond(calendar.get(Calendar.SECOND).toString())
            // The runnable reschedules itself before the status work, so ticking goes on until
            // stopTimeSecond removes it. Each extra post from startTimeSecond starts another
            // chain, and removeCallbacks drops every pending one.
            mHandleTime.postDelayed(
                this,
                1000
            )
            // Skipped while mStatus is null, which is the case until loadData has run, so the
            // second display can tick before any status exists.
            mStatus?.apply {
                currentDateString.setLength(0)
                // Years, months and days are counted from the status date, while the hour, minute
                // and second passed below are the current clock time, not elapsed amounts.
                val resultCalendar = getCountCompareDay(date)
                formatDate(
                    stringBuilder = currentDateString,
                    year = resultCalendar.year,
                    months = resultCalendar.month,
                    day = resultCalendar.day,
                    hour = calendar[Calendar.HOUR_OF_DAY].toString(),
                    minute = calendar[Calendar.MINUTE].toString(),
                    second = calendar[Calendar.SECOND].toString()
                )
                post(OnChangeTimeReceiver(currentDateString.toString()))
            }
        }
    }

    private var currentUser: User? = null

    // Reads a value from the "default" preferences and converts it to the requested type;
    // any failure leaves the given default in place.
    private inline fun <reified T> readPref(key: String, defaultValue: T): T {
        val instance = ShareHelper.getInstance()
        var value = defaultValue
        try {
            // With no "default" preferences entry the default is returned unchanged.
            val preferences = instance.hasPref["default"]
            if (preferences != null) {
                // A missing key returns defaultValue.toString(), which parses back to the default;
                // for example, an Int default of 5 is read as "5" and then 5.
                val string = preferences.getString(key, defaultValue.toString()) ?: ""
                // For a reified Int the class is java.lang.Integer, so the stored string goes
                // through toInt. A string that fails to parse throws, and the catch keeps the
                // default.
                value = when (T::class.java.canonicalName) {
                    "java.lang.Integer" -> string.toInt() as T
                    "java.lang.Float" -> string.toFloat() as T
                    "java.lang.Boolean" -> string.toBoolean() as T
                    "java.lang.Long" -> string.toLong() as T
                    "java.lang.Double" -> string.toDouble() as T
                    else -> string as T
                }
            }
        } catch (ignored: Exception) {
        }
        return value
    }

    override fun loadData(fontPath: String) {
        // "{}" is the fallback when no status has been saved, and parserStatus receives it as is.
        val status = parserStatus(readPref("status", "{}"))
        status.apply {
            mView.renderStatus(
                status = this,
                progress = getProgressWave(this.date),
                countDate = mathCountDate(
                    startDate = this.date,
                    endDate = getCurrentDate()
                ),
                fontPath = fontPath
            )
            // An empty fontPath is what saveStatus passes, so the status is shared through
            // LiveData after a save, while the view is rendered in either case.
            if (fontPath.isEmpty()){
                LiveData.getInstance().put("status",this)
            }
        }
        // Replaced on every load, so the ticking runnable and mathDay never use a stale status.
        mStatus = status
    }

    override fun saveStatus(status: Status) {
        // The status is saved first and then reloaded, so the view, LiveData and mStatus all
        // reflect the stored value.
        ShareHelper.getInstance().put("status", status.toJson())
       loadData("")
    }

    override fun getListBackground(context: Context): ArrayList<String> {
        val listBackground = ArrayList<String>()
        val value: ArrayList<String>? = LiveData.getInstance().get("key_list_background")
        value?.apply {
            listBackground.addAll(this)
        }
        // An empty cached list, or no cache at all, triggers a fresh listing of the assets.
        if (listBackground.isEmpty()) {
            try {
                val assetList = context.assets.list("background")
                if (assetList != null && assetList.isNotEmpty()) {
                    for (background in assetList) {
                        // Paths are made relative to the asset root, so an asset "a.jpg" becomes
                        // "background/a.jpg".
                        listBackground.add("background/$background")
                    }
                }
                // If assets.list throws, nothing is cached and an empty list is returned.
                LiveData.getInstance().put("key_list_background", listBackground)
            } catch (ignored: Exception) {
            }
        }
        return listBackground
    }

    override fun mathDay() {
        // Does nothing until loadData has set mStatus.
        mStatus?.apply {
            val resultCalendar = getCountCompareDay(this.date)
            val calendar = Calendar.getInstance()
            mView.renderMathDay(
                date = formatDatePreview(this.date),
                y = resultCalendar.year,
                mo = resultCalendar.month,
                d = resultCalendar.day,
                h = calendar[Calendar.HOUR_OF_DAY].toString(),
                m = calendar[Calendar.MINUTE].toString()
            )
        }
    }

    override fun loadClockCounterColor() {
        // Each value's type follows its default constant, which decides how readPref parses the
        // stored string.
        val colorTitleClock =
            readPref("key_color_title_clock", DEFAULT_COLOR_TITLE_CLOCK)
        val colorBorderClock =
            readPref("key_color_border_clock", DEFAULT_COLOR_BORDER_CLOCK)
        val colorClockClock =
            readPref("key_color_clock_clock", DEFAULT_COLOR_CLOCK_CLOCK)
        val colorDateClock =
            readPref("key_color_date_clock", DEFAULT_COLOR_DATE_CLOCK)
        val colorTextClock =
            readPref("key_color_text_clock", DEFAULT_COLOR_TEXT_CLOCK)
        val backgroundClockCounter =
            readPref("key_background_clock", DEFAULT_COLOR_BACKGROUND_CLOCK)
        mView.renderClockCounterColor(colorTitleClock, colorBorderClock, colorClockClock, colorDateClock, colorTextClock, backgroundClockCounter)
    }

    override fun startTimeSecond() {
        mHandleTime.post(timeRunnable)
    }

    override fun stopTimeSecond() {
        mHandleTime.removeCallbacks(timeRunnable)
    }

    override fun loadUser() {
        // "firstUser" is treated as male and "secondUser" as female. Only a non-null user is
        // stored in its field and rendered, but the heart colour is always rendered.
        val maleUser = getInnerUser("firstUser", Gender.MALE)
        maleUser?.apply {
            male = this
            mView.renderMaleInfo(this)
        }
        val femaleUser = getInnerUser("secondUser", Gender.FEMALE)
        femaleUser?.apply {
            female = this
            mView.renderFemaleInfo(this)
        }
        val colorHeart = readPref("heart_icon", DEFAULT_COLOR_HEART)
        mView.renderHeartIcon(colorHeart)
    }

    override fun saveHeartColor(color: Int) {
        // Stored as a string, which getColorHeart and loadUser parse back through readPref's Int
        // branch.
        ShareHelper.getInstance().put("heart_icon", color.toString())
        mView.renderHeartIcon(color)
    }

    override fun getColorHeart(): Int {
        return readPref("heart_icon", DEFAULT_COLOR_HEART)
    }

    override fun changeAvatar(path: String) {
        // The old path is kept so the previous file is deleted only after the new path has been
        // saved.
        val old = currentUser?.avatar
        currentUser?.avatar = path
        saveUser(currentUser)
        RealFilePath.deleteFile(old)
    }

    override fun saveUser(user: User?) {
        user?.apply {
            ShareHelper.getInstance().put(keyPref, toJson())
            // Only "firstUser" renders as male; any other key renders as female.
            when (keyPref) {
                "firstUser" -> {
                    mView.renderMaleInfo(this)
                }
                else -> {
                    mView.renderFemaleInfo(this)
                }
            }
        }
    }

    override fun changeCurrentUser(user: User) {
        // Must be called before changeAvatar, which works on this user.
        currentUser = user
    }

    override fun getMaleUser(): User? {
        // Null until loadUser has found a male user.
        return male
    }

    override fun getFeMaleUser(): User? {
        return female
    }


    private fun getInnerUser(key: String, defaultGender: Gender): User? {
        // The LiveData copy wins; otherwise the preference JSON, with "" as the fallback, is
        // parsed together with the default gender and the key. The parsed user is not written back
        // to LiveData here.
        var user: User? = LiveData.getInstance().get(key)
        if (user == null) {
            user =
                parserUser(
                    readPref(key, ""), defaultGender, key
                )
        }
        return user
    }

}
