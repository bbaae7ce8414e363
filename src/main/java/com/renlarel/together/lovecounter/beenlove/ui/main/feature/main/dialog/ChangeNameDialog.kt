/*
 * Edits user.name in an IEdit field, preloading a real name with the cursor at its end. Change
 * rejects empty input with a toast. Otherwise it writes the name into the same User object and
 * reports it to the listener, posts OnChangeNickName and OnActionShowAds, shows a success toast,
 * hides the keyboard and closes.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.content.Context
import androidx.cardview.widget.CardView
import com.base.helper.hideKeyboard
import com.base.helper.post
import com.base.helper.showToast
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.view.IEdit

class ChangeNameDialog(
    context: Context,
    val user: User,
    val callback: OnUserChangeListener
): BaseDialog(context, R.style.style_dialog_80) {

    override fun getLayoutId() = R.layout.dialog_change_name

    override fun bindData() {
        val edit: IEdit = findViewById(R.id.edt)

        // A placeholder nickname is shown as a hint instead of editable text
        if (user.name.contains("Nickname")) {
            edit.setHint(user.name)
        } else {
            edit.setText(user.name)
            // A selection at name.length puts the cursor after the text, e.g. after the fifth
            // character for a five-letter name.
            edit.setSelection(user.name.length)
        }

        findViewById<CardView>(R.id.cad_cancel).setOnClickListener {
            hideKeyboard(findViewById(R.id.edt))
            dismiss()
        }

        findViewById<CardView>(R.id.cad_change).setOnClickListener {

            val nickname = findViewById<IEdit>(R.id.edt).getText().toString()
            // Only an empty string is rejected; a name of spaces passes, since the text is not
            // trimmed.
            if (nickname.isEmpty()) {
                showToast(context.getString(R.string.error_empty))
                return@setOnClickListener
            }

            // The User passed in is changed in place before the listener is told.
            user.name = nickname
            callback.onUserChanged(user)
            post(OnChangeNickName())
            post(OnActionShowAds())
            showToast(context.getString(R.string.success))

            hideKeyboard(findViewById(R.id.edt))
            dismiss()
        }
    }
}
