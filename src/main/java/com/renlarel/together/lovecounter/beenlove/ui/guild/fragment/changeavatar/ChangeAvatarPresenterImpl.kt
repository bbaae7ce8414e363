/*
 * Holds the profile being built on the guide screen and writes it to shared preferences on save.
 * loadData must run first: it picks the default gender, creates the user from that gender and a
 * first- or second-user label, and sets the view's title and gender text. Later calls change that
 * same user in place.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changeavatar

import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.utils.createDefaultUse
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource
import com.renlarel.together.lovecounter.beenlove.utils.revertDatePreviewToSave

class ChangeAvatarPresenterImpl : BasePresenterImpl<ChangeAvatarContract.View>(), ChangeAvatarContract.Presenter {

    private var mFirstUser: User? = null
    /**
     * This is the gender shown on screen and handed to the avatar picker. It starts as male and
     * becomes female when loading the second user.
     */
    private var defaultGender: Gender = Gender.MALE // init default gender

    override fun getGender(): Gender {
        return defaultGender
    }

    override fun loadData(isFirstUser: Boolean) {
        if (!isFirstUser) {
            defaultGender = Gender.FEMALE
        }

        mFirstUser = createDefaultUse(defaultGender, if (isFirstUser) "firstUser" else "secondUser")
        mView.changeTitle(
            String.format(
                getStringResource(R.string.prefix_guild_title),
                getStringResource(if (isFirstUser) R.string.first_user else R.string.second_user)
            )
        )
        loadTitleGender()
    }

    override fun changeGender(gender: Gender) {
        this.defaultGender = gender
        // Before loadData the user is null, so only the gender field and its label change.
        mFirstUser?.gender = gender
        loadTitleGender()
    }

    override fun saveUser(nameText: String, dateText: String) {
        mFirstUser?.name = nameText
        // The date arrives in display form and is stored after conversion by
        // revertDatePreviewToSave.
        mFirstUser?.birthday = dateText.revertDatePreviewToSave()

        putToSharePref()
    }

    override fun updateAvatar(filePath: String) {
        mFirstUser?.avatar = filePath
    }

    override fun handleChangeGenderClicked() {
        mView.showChangeGenderDialog(defaultGender.ordinal)
    }


    private fun putToSharePref() {
        mFirstUser?.let {
            ShareHelper.getInstance().put(it.keyPref, it.toJson())
        }
    }

    private fun loadTitleGender() {
        mView.changeGender(defaultGender.title)
    }
}
