/*
 * Declares the MVP contract for picking a start date: the presenter turns month, day and year into
 * a day count and a day-picker limit for the view, and saves the date.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changedate

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface ChangeDateContract {
    interface View : BaseView {
        fun renderCurrentDay(month: Int, day: Int, year: Int)
        fun changeMaxDay(max: Int)
        fun renderDay(dayOfMonth: Int)
        fun renderCountDay(countDay: String)
    }

    interface Presenter : BasePresenter<ChangeDateContract.View> {
        fun loadCurrentDay()
        fun handleDateChange(month: Int, day: Int, year: Int)
        fun saveDay(date: String)
    }
}
