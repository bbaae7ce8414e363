/*
 * Menu for editing a User's birthday, gender and two colours. Each choice opens a picker or
 * another dialog. The chosen value is written straight into the shared user object, and that same
 * object is passed to callback. The gender choice closes this menu at once. The birthday and
 * colour choices call dismiss only inside their selection callbacks, so closing those pickers
 * without a choice leaves the menu open.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import androidx.fragment.app.FragmentManager
import android.content.Context

import com.base.helper.post
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_GENDER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_ZODIAC
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.utils.OnDateListener
import com.renlarel.together.lovecounter.beenlove.utils.pickDate
import com.renlarel.together.lovecounter.beenlove.view.ItemView

import java.util.Calendar

class MenuInfoUserDialog(
    context: Context,
    private val fragmentManager: FragmentManager,
    val user: User,
    val callback: OnUserChangeListener
) : BaseDialog(context, R.style.style_dialog_80) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_menu_info_user
    }

    override fun bindData() {
        findViewById<ItemView>(R.id.rl_change_birthday).setOnClickListener {
            // The picker starts from the stored birthday. The current moment is passed as maxDate,
            // the latest date allowed.
            pickDate(fragmentManager, user.birthday, object : OnDateListener {
                override fun onDateSelected(newDate: String) {
                    user.birthday = newDate
                    callback.onUserChanged(user)
                    // Of these choices, only a birthday change posts the show-ads event.
                    post(OnActionShowAds())
                    dismiss()
                }
            }, maxDate = Calendar.getInstance())
            // This event is logged when the picker opens, whether or not a date is then chosen.
            logSimpleEvent("change_birthday")
        }

        findViewById<ItemView>(R.id.rl_change_gender).setOnClickListener {
            ChangeGenderDialog(
                context, user.gender.ordinal,
                object : ChangeGenderDialog.Callback {
                    override fun onGenderChange(gender: Gender) {
                        user.gender = gender
                        callback.onUserChanged(user)
                    }
                }
            ).show()
            // This menu closes right after the gender dialog is shown. The gender callback still
            // updates the same user and calls the listener.
            dismiss()
            logSimpleEvent("change_gender")
        }

        findViewById<ItemView>(R.id.rl_change_color_age).setOnClickListener {
            // The key is the user's keyPref followed by a fixed suffix, so each user gets a
            // different key. For example, keyPref "a" gives "acolorUserGender". The current colour
            // and a default colour are passed along with it.
            ChangeColorDialog(context, user.keyPref + "colorUserGender", user.colorOfGender, DEFAULT_COLOR_GENDER, object : ChangeColorDialog.CallBack {
                override fun onColorSelected(color: Int) {
                    user.colorOfGender = color
                    callback.onUserChanged(user)
                    dismiss()
                }
            }).show()
            logSimpleEvent("change_background_age")
        }

        findViewById<ItemView>(R.id.rl_change_color_zodiac).setOnClickListener {
            // This uses the same key pattern as the gender colour, with its own suffix. That keeps
            // the zodiac colour key apart from the gender colour key for the same user.
            ChangeColorDialog(context, user.keyPref + "colorUserZodiac", user.colorOfZodiac, DEFAULT_COLOR_ZODIAC, object : ChangeColorDialog.CallBack {
                override fun onColorSelected(color: Int) {
                    user.colorOfZodiac = color
                    callback.onUserChanged(user)
                    dismiss()
                }
            }).show()
            logSimpleEvent("change_background_zodiac")
        }
    }
}
