/*
 * Menu for editing a User's avatar shape, nickname, gender, avatar image and nickname colour. It
 * is built from a Fragment so the avatar choice can open the crop screen through that fragment.
 * Every other choice opens a follow-up dialog and closes this menu straight away. Those dialogs
 * report changes through the shared listener.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import androidx.fragment.app.Fragment

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_NICK_NAME
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.ui.crop.CropActivity
import com.renlarel.together.lovecounter.beenlove.view.ItemView

class MenuUserDialog(
    val fragment: Fragment,
    val user: User,
    val callback: OnUserChangeListener
) : BaseDialog(fragment.requireContext(), R.style.style_dialog_80) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_menu_user
    }

    override fun bindData() {
        findViewById<ItemView>(R.id.rl_change_shape).setOnClickListener {
            // The shape and nickname dialogs get the user and callback directly, so they report
            // their own changes.
            ChangeShapeAvatarDialog(context, user, callback).show()
            dismiss()
            logSimpleEvent("change_shape_image")
        }

        findViewById<ItemView>(R.id.rl_change_nickname).setOnClickListener {
            ChangeNameDialog(context, user, callback).show()
            dismiss()
            logSimpleEvent("change_nick_name")
        }

        findViewById<ItemView>(R.id.rl_change_gender).setOnClickListener {
            ChangeGenderDialog(it.context,
                user.gender.ordinal, object : ChangeGenderDialog.Callback {
                    override fun onGenderChange(gender: Gender) {
                        user.gender = gender
                        callback.onUserChanged(user)
                    }
                }).show()
            dismiss()
            logSimpleEvent("change_gender")
        }

        findViewById<ItemView>(R.id.rl_change_avatar).setOnClickListener {
            // This is the only choice that leaves the menu open after it runs.
            CropActivity.startPickAvatar(fragment, user.gender)
            logSimpleEvent("change_avatar")
        }

        findViewById<ItemView>(R.id.rl_change_color_nickname).setOnClickListener {
            // The key is keyPref plus a fixed suffix, so the nickname colour is kept per user. The
            // listener is called only when a colour is picked.
            ChangeColorDialog(context, user.keyPref + "colorUserNickname", user.colorNickName, DEFAULT_COLOR_NICK_NAME, object : ChangeColorDialog.CallBack {
                override fun onColorSelected(color: Int) {
                    user.colorNickName = color
                    callback.onUserChanged(user)
                }
            }).show()
            logSimpleEvent("change_color_nick_name")
            dismiss()
        }
    }
}
