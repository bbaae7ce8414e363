/*
 * Defines how the guide screen that collects one user's profile talks to its presenter. The View
 * forwards input to the Presenter, which keeps the profile and gender state and pushes title and
 * gender text back through View.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changeavatar

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.const_.Gender

interface ChangeAvatarContract {

    interface View : BaseView {
        fun changeTitle(title: String)

        fun changeGender(gender: String)

        fun showChangeGenderDialog(genderOrdinal: Int)
    }

    interface Presenter : BasePresenter<View> {

        fun loadData(isFirstUser: Boolean)

        fun saveUser(nameText: String, dateText: String)

        fun updateAvatar(filePath: String)

        fun handleChangeGenderClicked()

        fun getGender(): Gender

        fun changeGender(gender: Gender)
    }
}
