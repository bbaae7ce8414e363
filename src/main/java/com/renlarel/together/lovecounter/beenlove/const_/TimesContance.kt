/*
 * Reminder offsets before an anniversary, the two date patterns, and a helper that copies a list.
 */
package com.renlarel.together.lovecounter.beenlove.const_

import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Time
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource

/**
 * Each label is paired with hours: the one-day label gets 24 and the one-week label 7 * 24 = 168.
 */
val arrTimeAnni = arrayListOf(
    Time(getStringResource(R.string.time_1_before), 1),
    Time(getStringResource(R.string.time_2_before), 2),
    Time(getStringResource(R.string.time_1_day_before), 24),
    Time(getStringResource(R.string.time_2_day_before), 48),
    Time(getStringResource(R.string.time_5_day_before), 5 * 24),
    Time(getStringResource(R.string.time_1_week_before), 7 * 24),
)

/**
 * Returns a new ArrayList with the same elements, so adding to or removing from it leaves the
 * source list unchanged. The element objects themselves are still shared.
 */
fun <T> List<T>.copy(): ArrayList<T> {
    val list = arrayListOf<T>()
    list.addAll(this.toMutableList())
    return list
}

val arrFormatDate = listOf(
    DEFAULT_FORMAT_PREVIEW_DATE,
    DEFAULT_FORMAT_DATE_SAVE
)

/**
 * This is 168 hours, equal to the last arrTimeAnni entry.
 */
const val DEFAULT_TIME_REMINDER_START_DAY_OF_LOVE = 7 * 24
const val DEFAULT_SELECTION_TIME_REMINDER = 3
