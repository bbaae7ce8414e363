/*
 * Declares the MVP contract for the lock screen. The presenter loads the chosen view, saved data
 * and the day count, and has a start and stop pair for seconds updates. The view receives strings,
 * colors and a progress value to draw the clock, couple, status and heart.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockscreen

import android.content.Context

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.entity.User

interface LockContract {
    interface View : BaseView {
        fun renderBackground(bg: String)
        fun renderViewUse(view: android.view.View)
        /**
         * Takes each clock part as a ready String, not a number.
         */
        fun displayClock(date: String, y: String, mo: String, d: String, h: String, m: String)
        fun displaySecond(s: String)
        fun renderUser(male: User, female: User)
        fun renderFontUse(fontPath: String)
        fun renderStatus(status: Status, progressWave: Int, countDate: String)
        fun renderClockColor(titleColor: Int, borderColor: Int, clockColor: Int, dateColor: Int, textColor: Int, backgroundColor: Int)
        fun renderHeartColor(color: Int)
    }

    interface Presenter : BasePresenter<LockContract.View> {
        fun loadViewUse(context: Context)
        fun startTimeSecond()
        fun stopTimeSecond()
        fun handleTimeChange()
        fun loadData()
        fun loadMathDay()
        fun mathDay(status: Status)
    }
}
