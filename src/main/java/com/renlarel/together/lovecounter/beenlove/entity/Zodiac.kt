/*
 * Holds a titled date range and tests whether a Calendar falls inside it.
 */
package com.renlarel.together.lovecounter.beenlove.entity

import java.util.Calendar
import java.util.Date

data class Zodiac(
    var dateStart: Date,
    var dateEnd: Date,
    var title: String,
){
    fun check(calCheck: Calendar): Boolean {
        val calStart = Calendar.getInstance().apply {
            time = dateStart
        }
        val calEnd = Calendar.getInstance().apply {
            time = dateEnd
        }

        // Ranges that span the new year are shifted forward by one year
        if (calStart.get(Calendar.YEAR) == calCheck.get(Calendar.YEAR)
            && calStart.get(Calendar.MONTH) > calCheck.get(Calendar.MONTH)) {
            // Changes the caller's Calendar in place: with a start of Dec 22, a check of Jan 5 in
            // that same year becomes Jan 5 of the next year.
            calCheck.add(Calendar.YEAR, 1)
        }
        if (calEnd.before(calStart)) {
            calEnd.add(Calendar.YEAR, 1)
        }
        // Both bounds count as inside, and the comparison includes the time of day.
        return !(calCheck.timeInMillis < calStart.timeInMillis || calCheck.timeInMillis > calEnd.timeInMillis)
    }
}
