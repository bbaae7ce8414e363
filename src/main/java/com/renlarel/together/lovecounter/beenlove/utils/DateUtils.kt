/*
 * Converts, compares and describes dates for the app. Dates are stored as MM/dd/yyyy strings and
 * shown in a pattern read from the "formatPreviewDate" key of the "default" shared preferences,
 * which falls back to dd/MM/yyyy. The preview helpers translate between the shown and stored
 * forms. mathNumberBetweenTowDate, the whole-day difference of two stored strings, feeds most
 * counters: anniversaries, elapsed years/months/days, story labels, 100-day progress and input
 * checks. Anniversaries and zodiac ranges use month and day only, and the date pickers return the
 * chosen day in either form.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import androidx.fragment.app.FragmentManager
import android.content.SharedPreferences
import android.text.TextUtils
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Time
import com.renlarel.together.lovecounter.beenlove.entity.Zodiac
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

/**
 * Storage format for date strings passed between these functions; parsing with it gives local
 * midnight of that day.
 */
private val df = SimpleDateFormat("MM/dd/yyyy")
/**
 * Month/day form for anniversaries; parsing with it yields a date in 1970, which getZodiac relies
 * on.
 */
private val df2 = SimpleDateFormat("MM/dd")
/**
 * Weekday names indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is the name used for Sunday.
 */
private val arrWeek = getArrayResource(R.array.weeks)
/**
 * Each sign's start and end as month/day dates in 1970; the Capricorn entry's end (01/19) comes
 * before its start (12/22) in that year.
 */
private val listZodiac: ArrayList<Zodiac> =
    arrayListOf(
        Zodiac(df2.parse("01/20"), df2.parse("02/18"), getStringResource(R.string.zodiac_aquarius)),
        Zodiac(df2.parse("02/19"), df2.parse("03/20"), getStringResource(R.string.zodiac_pisces)),
        Zodiac(df2.parse("03/21"), df2.parse("04/19"), getStringResource(R.string.zodiac_ares)),
        Zodiac(df2.parse("04/20"), df2.parse("05/20"), getStringResource(R.string.zodiac_taurus)),
        Zodiac(df2.parse("05/21"), df2.parse("06/20"), getStringResource(R.string.zodiac_gemini)),
        Zodiac(df2.parse("06/21"), df2.parse("07/22"), getStringResource(R.string.zodiac_cancer)),
        Zodiac(df2.parse("07/23"), df2.parse("08/23"), getStringResource(R.string.zodiac_leo)),
        Zodiac(df2.parse("08/24"), df2.parse("09/22"), getStringResource(R.string.zodiac_virgo)),
        Zodiac(df2.parse("9/23"), df2.parse("10/23"), getStringResource(R.string.zodiac_libra)),
        Zodiac(
            df2.parse("10/24"),
            df2.parse("11/21"),
            getStringResource(R.string.zodiac_scropio)
        ),
        Zodiac(
            df2.parse("11/22"),
            df2.parse("12/21"),
            getStringResource(R.string.zodiac_sagittarius)
        ),
        Zodiac(
            df2.parse("12/22"),
            df2.parse("01/19"),
            getStringResource(R.string.zodiac_capricorn)
        )
    )

fun getAnniversaryFormatDate(cal: Calendar)
        : String {
    return df2.format(cal.time)
}

fun getCurrentDate(isFormatPreview: Boolean = false): String {
    val cal = Calendar.getInstance()
    return if (isFormatPreview) {
        formatDatePreview(cal)
    } else {
        df.format(cal.time)
    }
}

/**
 * month is zero-based as in Calendar.MONTH, matching what the date picker callback passes; the
 * time of day stays the current one.
 */
fun formatDatePreview(month: Int, day: Int, year: Int): String {
    val cal = Calendar.getInstance().apply {
        set(Calendar.MONTH, month)
        set(Calendar.YEAR, year)
        set(Calendar.DAY_OF_MONTH, day)
    }
    var format = "dd/MM/yyyy"
    try {
        // Any failure while reading the preference is swallowed, and the dd/MM/yyyy default stays
        // in use.
        val pref: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
        if (pref != null) {
            format = pref.getString("formatPreviewDate", "dd/MM/yyyy") ?: ""
        }
    } catch (e: Exception) {
    }
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    return sdf.format(cal.time)
}

fun formatDatePreview(date: String): String {

    var format = "dd/MM/yyyy"
    try {
        val pref: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
        if (pref != null) {
            format = pref.getString("formatPreviewDate", "dd/MM/yyyy") ?: ""
        }
    } catch (e: Exception) {
    }

    // When the preview pattern equals the storage form, the string is returned untouched;
    // otherwise input not in MM/dd/yyyy throws ParseException to the caller.
    return if (format != "MM/dd/yyyy") {
        SimpleDateFormat(format).format(
            SimpleDateFormat("MM/dd/yyyy").parse(
                date
            )
        )
    } else {
        date
    }
}

fun formatDatePreview(cal: Calendar)
        : String {
    var format = "dd/MM/yyyy"
    try {
        val pref: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
        if (pref != null) {
            format = pref.getString("formatPreviewDate", "dd/MM/yyyy") ?: ""
        }
    } catch (e: Exception) {
    }
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    return sdf.format(cal.time)
}

/**
 * Inverse of formatDatePreview(String): with pattern dd/MM/yyyy the day and month fields swap
 * places, so 31/01/YYYY returns as 01/31/YYYY.
 */
fun revertDatePreviewToSave(date: String)
        : String {
    var format = "dd/MM/yyyy"
    try {
        val pref: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
        if (pref != null) {
            format = pref.getString("formatPreviewDate", "dd/MM/yyyy") ?: ""
        }
    } catch (e: Exception) {
    }
    return if (format != "MM/dd/yyyy") {
        SimpleDateFormat("MM/dd/yyyy").format(
            SimpleDateFormat(format).parse(
                date
            )
        )
    } else {
        date
    }
}

/**
 * Takes a date in the preview pattern and keeps only its month/day; an empty string means today.
 */
fun getDateAnniversaryDaySave(date: String): String {
    val cal =
        if (date.isEmpty()) {
            Calendar.getInstance().time
        } else {
            df.parse(
                revertDatePreviewToSave(
                    date
                )
            )
        }
    return df2.format(cal)
}

/**
 * Null or empty input yields the current moment; otherwise it yields local midnight of the parsed
 * day, and an unparsable string throws ParseException.
 */
fun getCalendarByDate(date: String?)
        : Calendar {
    val cal = Calendar.getInstance()
    if (!TextUtils.isEmpty(date)) {
        cal.time = df.parse(date)
    }
    return cal
}

/**
 * Midnight of the stored date; seconds are not set here because parsing already leaves them at
 * zero.
 */
@Throws(ParseException::class)
fun getCalendarByDateAnniversary(date: String): Calendar {
    return Calendar.getInstance().apply {
        time = df.parse(date)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.MILLISECOND, 0)
    }
}

/**
 * date is month/day, such as "02/14". The calendar starts from now, so the current year is used
 * unless hasNextYear adds one. A count of 0 means today is the anniversary, and that date is kept.
 */
fun calResultAnniversary(date: String, hasNextYear: Boolean = false): ResultAnniversary {

    val cal = Calendar.getInstance().apply {
        val parts = date.split("/")
        set(Calendar.MONTH, parts[0].toInt() - 1)
        set(Calendar.DATE, parts[1].toInt())
        if (hasNextYear) {
            add(Calendar.YEAR, 1)
        }
    }
    // Only the date fields of cal are read below; the day count comes from parsing resultDay
    // again, which already gives midnight.
    resetTime(cal)
    val resultDay = StringBuilder().apply {
        append(formatNumber(cal.get(Calendar.MONTH) + 1))
        append("/")

        append(formatNumber(cal.get(Calendar.DATE)))
        append("/")

        append(cal.get(Calendar.YEAR))
    }
    val count = mathNumberBetweenTowDate(getCurrentDate(), resultDay.toString())
    // Anniversary already passed this year: use next year's date
    return if (count < 0) {
        // The recursive call sets hasNextYear. For example, with today 03/10 and date 02/14, this
        // year's date gives a negative count, so the count to next year's 02/14 is returned
        // instead.
        calResultAnniversary(date, true)
    } else ResultAnniversary(
        resultDay.toString(),
        arrWeek[cal.get(Calendar.DAY_OF_WEEK) - 1],
        count
    )
}

private fun resetTime(cal: Calendar) = cal.apply {
    set(Calendar.HOUR, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/**
 * Pads to two digits so that resultDay matches MM/dd/yyyy, e.g. 3 becomes "03".
 */
private fun formatNumber(i: Int)
        : String {
    return if (i < 10) {
        "0$i"
    } else {
        "" + i
    }
}

/**
 * Approximates elapsed time with 365-day years and 30-day months: 400 days gives 1 year, 1 month,
 * 5 days. A start date after today gives a negative count, and truncating division then yields
 * negative parts. The ResultCalendar arguments are passed in the order month, day, year.
 */
fun getCountCompareDay(startDate: String)
        : ResultCalendar {
    val day = mathNumberBetweenTowDate(startDate, getCurrentDate())
    val year = day / 365
    val month = (day - year * 365) / 30
    val tempDay = (day - year * 365 - month * 30)
    return ResultCalendar(month.toString(), tempDay.toString(), year.toString())
}

/**
 * Positive when endDate is later than startDate.
 */
private fun mathNumberBetweenTowDate(startDate: String, endDate: String): Int {
    try {
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            val dNow = df.parse(startDate)
            val dDate = df.parse(endDate)
            // Whole days, rounded, so a daylight-saving hour more or less does not change the
            // count. Empty or unparsable input returns 0, which looks the same as two equal dates.
            return Math.round((dDate.time - dNow.time) / (1000 * 60 * 60 * 24.0)).toInt()
        }
    } catch (e: Exception) {
    }
    return 0
}

/**
 * Both strings parse to local midnight, so a one-day gap gives 24; a daylight-saving change gives
 * 23 or 25, and division truncates any remainder. Empty input returns 0, and errors are printed
 * and also return 0.
 */
fun mathHourBetweenTowDate(startDate: String, endDate: String): Int {
    try {
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            val dNow = getCalendarByDate(startDate)
            val dDate = getCalendarByDate(endDate)
            dDate.run {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
            return ((dDate.timeInMillis - dNow.timeInMillis) / (1000 * 60 * 60)).toInt()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}

/**
 * Counts both ends, so equal dates give "1"; an unparsable date also gives "1", since the
 * difference falls back to 0.
 */
fun mathCountDate(startDate: String, endDate: String): String {
    return (mathNumberBetweenTowDate(startDate, endDate) + 1).toString()
}

/**
 * Picks a label by the signed distance from today to endDate. Past dates use
 * prefix_count_story_zero with the days elapsed, today uses count_story_love_anniversary, and
 * future dates use prefix_count_story_before with the days remaining. Empty or unparsable input
 * counts as 0 and so gets the anniversary text.
 */
fun getCountDayOfStory(endDate: String)
        : String {
    val dNow = mathNumberBetweenTowDate(getCurrentDate(), endDate)
    val daysBetween = mathNumberBetweenTowDate(endDate, getCurrentDate())
    return if (dNow < 0) {
        String.format(
            getStringResource(R.string.prefix_count_story_zero),
            abs(dNow).toString()
        )
    } else if (dNow == 0) {
        getStringResource(R.string.count_story_love_anniversary)
    } else if (daysBetween > 0) {
        String.format(
            getStringResource(R.string.prefix_count_story_after),
            abs(dNow).toString()
        )
    } else if (daysBetween < 0) {
        String.format(
            getStringResource(R.string.prefix_count_story_before),
            abs(dNow).toString()
        )
    } else {
        getStringResource(R.string.today)
    }
}

/**
 * Smallest multiple of 100 strictly above day: 0 gives 100, 100 gives 200 and 250 gives 300; any
 * negative day gives 100.
 */
fun getMileStoneDay(day: Int): Int {
    var milestone = 0
    do {
        milestone += 100
    } while (milestone <= day)
    return milestone
}

/**
 * During the first hundred days, returns the days elapsed since date (0 to 100, or negative for a
 * future date).
 */
fun getProgressWave(date: String): Int {
    var day = mathNumberBetweenTowDate(date, getCurrentDate())
    val milestone =
        getMileStoneDay(
            day
        )
    // Past the first hundred days, progress is measured toward the next 100-day milestone
    return if (day > 100) {
        // Here milestone - day is below 100 and below day, so milestone % day equals it. The
        // result is day mod 100, with 0 shown as 100: 250 days gives 50, 200 gives 100 and 201
        // gives 1.
        day = milestone % day
        day = 100 - day
        if (day == 0) 100 else day
    } else {
        day
    }
}

/**
 * month is zero-based and goes to the dialog as monthOfYear. The callback receives the chosen day
 * in the preview pattern or the storage form, as isFormatPreview says. min and max limit the
 * selectable range only when they are given.
 */
fun FragmentManager.pickDate(
    month: Int, day: Int, year: Int, callback: OnDateListener,
    isFormatPreview: Boolean, min: Calendar? = null, max: Calendar? = null
) {
    val dpd = DatePickerDialog.newInstance(
        { _, selectedYear, monthOfYear, dayOfMonth ->
            callback.onDateSelected(if (isFormatPreview) formatDatePreview(
                monthOfYear,
                dayOfMonth,
                selectedYear
            ) else df.format(
                Calendar.getInstance().apply {
                    set(Calendar.YEAR, selectedYear)
                    set(Calendar.MONTH, monthOfYear)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }.time
            ))
        }, year, month, day
    )
    dpd.version = DatePickerDialog.Version.VERSION_2
    min?.let {
        dpd.minDate = min
    }
    max?.let {
        dpd.maxDate = max
    }
    dpd.show(this, "Datepickerdialog")
}

/**
 * Opens the picker on the stored date currentDate, or on today when it is null or empty.
 */
fun FragmentManager.pickDate(
    currentDate: String?, callback: OnDateListener,
    isFormatPreview: Boolean, min: Calendar? = null, max: Calendar? = null
) {
    val cal = getCalendarByDate(currentDate)
    pickDate(cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.YEAR), callback, isFormatPreview, min, max)
}

/**
 * Input is in the preview pattern; returns true when it is today or earlier. An unparsable input
 * throws ParseException from revertDatePreviewToSave, which runs before the guarded difference.
 */
fun checkValidate(date: String): Boolean {
    return mathNumberBetweenTowDate(revertDatePreviewToSave(date), getCurrentDate()) >= 0
}

/**
 * date is in storage form, so cal starts at midnight. A negative hour rolls leniently into the
 * previous day: a value of 2 gives 22:00 on the day before. Returns true while now is still before
 * that moment.
 */
fun checkReminderDay(time: Time, date: String): Boolean {
    val cal = getCalendarByDate(date)
    val calNow = Calendar.getInstance()
    cal.set(Calendar.HOUR_OF_DAY, -time.value)
    return calNow.before(cal)
}

/**
 * Counts whole years, taking one off when this year's month and day have not been reached yet. A
 * birth date after now, or an unparsable one, is caught and printed and gives "0".
 */
fun mathAge(date: String): String {
    var age = 0
    try {
        val dateNow = Calendar.getInstance()
        val dob = getCalendarByDate(date)

        if (dob.after(dateNow)) {
            throw IllegalArgumentException("Can't be born in the future")
        }
        val year1: Int = dateNow.get(Calendar.YEAR)
        val year2: Int = dob.get(Calendar.YEAR)
        age = year1 - year2
        val month1: Int = dateNow.get(Calendar.MONTH)
        val month2: Int = dob.get(Calendar.MONTH)
        if (month2 > month1) {
            age--
        } else if (month1 == month2) {
            val day1: Int = dateNow.get(Calendar.DAY_OF_MONTH)
            val day2: Int = dob.get(Calendar.DAY_OF_MONTH)
            if (day2 > day1) {
                age--
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return age.toString()
}

/**
 * Signs are tried in list order and the first match wins; default_zodiac is returned when none
 * matches. An empty date means today.
 */
fun getZodiac(date: String): String {
    for (item in listZodiac) {
        // Zodiac ranges are parsed without a year, so they fall in 1970
        val cal = getCalendarByDate(date).apply {
            set(Calendar.YEAR, 1970)
        }
        if (item.check(cal)) {
            return item.title
        }
    }
    return getStringResource(R.string.default_zodiac)
}

/**
 * Compares day, month and year with now, ignoring the time of day.
 */
fun hasSameCurrentDay(cal: Calendar): Boolean {
    val calNow = Calendar.getInstance()
    return calNow.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)
            && calNow.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
            && calNow.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
}

/**
 * The JVM name keeps this extension, which compiles to formatDatePreview(String), from clashing
 * with the top-level function of that signature; the wrappers below follow the same pattern.
 */
@JvmName("formatDatePreviewOf")
fun String.formatDatePreview() = formatDatePreview(this)

@JvmName("getCountCompareDayOf")
fun String.getCountCompareDay() = getCountCompareDay(this)

@JvmName("getCountDayOfStoryOf")
fun String.getCountDayOfStory() = getCountDayOfStory(this)

@JvmName("getDateAnniversaryDaySaveOf")
fun String.getDateAnniversaryDaySave() = getDateAnniversaryDaySave(this)

@JvmName("revertDatePreviewToSaveOf")
fun String.revertDatePreviewToSave() = revertDatePreviewToSave(this)

@JvmName("getZodiacOf")
fun String.getZodiac() = getZodiac(this)

@JvmName("mathAgeOf")
fun String.mathAge() = mathAge(this)

@JvmName("getProgressWaveOf")
fun String.getProgressWave() = getProgressWave(this)

@JvmName("hasSameCurrentDayOf")
fun Calendar.hasSameCurrentDay() = hasSameCurrentDay(this)

@JvmName("mathCountDateOf")
infix fun String.mathCountDate(endDate: String) = mathCountDate(this, endDate)

/**
 * No min or max is passed, so this picker allows any date.
 */
@JvmName("pickDateOf")
fun pickDate(fm: FragmentManager, month: Int, day: Int, year: Int, callback: OnDateListener, isFormatPreview: Boolean) =
    fm.pickDate(month, day, year, callback, isFormatPreview)

/**
 * Returns the stored MM/dd/yyyy form unless isFormatPreview is set.
 */
@JvmName("pickDateOf")
fun pickDate(
    fm: FragmentManager, currentDate: String?, callback: OnDateListener,
    isFormatPreview: Boolean = false, minDate: Calendar? = null, maxDate: Calendar? = null
) = fm.pickDate(currentDate, callback, isFormatPreview, minDate, maxDate)
