/*
 * Declares the view and presenter interfaces for the wave screen, with the presenter bound to this
 * view type through BasePresenter<View>. The view receives only finished values: users, colour
 * ints and preformatted strings.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.wave

import android.content.Context
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.entity.User

object WaveContract {
    interface View : BaseView {
        fun showProgressWave(progress: Int)
        fun renderMaleInfo(male: User)
        fun renderFemaleInfo(female: User)
        fun renderHeartIcon(color: Int)
        fun displaySecond(second: String)
        /**
         * Along with the status, the view gets a progress value, a count-date string and the font
         * path to draw it with.
         */
        fun renderStatus(status: Status, progress: Int, countDate: String, fontPath: String)
        fun renderMathDay(
            date: String,
            y: String,
            mo: String,
            d: String,
            h: String,
            m: String
        )
        /**
         * Six separate colour ints, including the background, are delivered together in one call.
         */
        fun renderClockCounterColor(
            titleColor: Int,
            borderColor: Int,
            clockColor: Int,
            dateColor: Int,
            textColor: Int,
            backgroundColor: Int
        )
    }

    interface Presenter : BasePresenter<View> {
        fun loadUser()
        fun loadData(fontPath: String)
        fun saveStatus(status: Status)
        fun changeAvatar(path: String)
        fun loadClockCounterColor()
        fun mathDay()
        fun startTimeSecond()
        fun stopTimeSecond()
        fun saveUser(user: User?)
        fun changeCurrentUser(user: User)
        fun saveHeartColor(color : Int)
        fun getFeMaleUser() : User?
        fun getMaleUser() : User?
        fun getColorHeart() : Int
        /**
         * Needs a Context from the caller, unlike the other presenter methods.
         */
        fun getListBackground(context: Context) : ArrayList<String>
    }
}
