/*
 * Keeps today as a "month/day/year" string and counts days against it for the date picker.
 * loadCurrentDay must run first: it fills that string, puts today into the pickers and shows the
 * count from today to today. Later date changes are clamped to a valid day and then counted
 * against today.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changedate

import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.utils.createDefaultStatus
import com.renlarel.together.lovecounter.beenlove.utils.hasSameCurrentDay
import com.renlarel.together.lovecounter.beenlove.utils.mathCountDate

import java.util.Calendar

class ChangeDatePresenterImpl : BasePresenterImpl<ChangeDateContract.View>(),
    ChangeDateContract.Presenter {
    private var currentDay = ""
    override fun loadCurrentDay() {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so one is added to give 1–12 in both the string and the
        // pickers.
        currentDay =
            "${calendar.get(Calendar.MONTH) + 1}/${calendar.get(Calendar.DAY_OF_MONTH)}/${calendar.get(
                Calendar.YEAR
            )}"
        mView.renderCurrentDay(
            month = calendar.get(Calendar.MONTH) + 1,
            day = calendar.get(Calendar.DAY_OF_MONTH),
            year = calendar.get(Calendar.YEAR)
        )
        mView.renderCountDay(mathCountDate(currentDay, currentDay))
    }

    override fun handleDateChange(month: Int, day: Int, year: Int) {
        var fixedDay = day
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_MONTH)
        // Day 1 first, so that today's 29th-31st cannot roll a shorter month into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.YEAR, year)
        val maxDayMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Worked case: today is the 31st and February 2023 is picked. maxDayMonth is 28, the
        // calendar day becomes min(31, 28) = 28, and a picked day of 30 is lowered to 28.
        calendar.set(Calendar.DAY_OF_MONTH, minOf(today, maxDayMonth))
        val maxDayToday = calendar.get(Calendar.DAY_OF_MONTH)

        if (calendar.hasSameCurrentDay() && day > maxDayToday) {
            fixedDay = maxDayToday
        } else if (day > maxDayMonth) {
            fixedDay = maxDayMonth
        }

        mView.changeMaxDay(if (calendar.hasSameCurrentDay()) maxDayToday else maxDayMonth)
        mView.renderDay(fixedDay)
        mView.renderCountDay(mathCountDate("$month/$fixedDay/$year", currentDay))
    }

    override fun saveDay(date: String) {
        // Stored under "status", the key LockService reads to fill its bubble's day count.
        ShareHelper.getInstance().put("status", createDefaultStatus(date).toJson())
    }
}
