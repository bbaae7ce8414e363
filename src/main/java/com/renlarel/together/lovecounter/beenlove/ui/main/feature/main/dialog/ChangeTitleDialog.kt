/*
 * Dialog that asks for a new title. The old text appears only as a hint, so the field starts
 * empty. A non-empty entry goes to callback, then a success toast shows, the keyboard hides and
 * the dialog closes.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.content.Context

import androidx.cardview.widget.CardView

import com.base.helper.hideKeyboard
import com.base.helper.showToast
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.view.IEdit

class ChangeTitleDialog(
    context: Context,
    val previousText: String,
    val callback: Callback
) : BaseDialog(context, R.style.style_dialog_80) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_change_name
    }

    override fun bindData() {
        // Because the previous text is only a hint, pressing change without typing counts as empty
        // input.
        findViewById<IEdit>(R.id.edt).hint = previousText
        findViewById<CardView>(R.id.cad_cancel).setOnClickListener {
            hideKeyboard(findViewById(R.id.edt))
            dismiss()
        }

        findViewById<CardView>(R.id.cad_change).setOnClickListener {
            // Empty text shows an error toast and keeps the dialog open. Text made only of spaces
            // is not empty, so it passes this check.
            if (findViewById<IEdit>(R.id.edt).text.toString().isEmpty()) {
                showToast(context.getString(R.string.error_empty_input))
                return@setOnClickListener
            }
            callback.onChange(findViewById<IEdit>(R.id.edt).text.toString())
            showToast(context.getString(R.string.success))
            hideKeyboard(findViewById(R.id.edt))
            dismiss()
        }
    }


    interface Callback {
        fun onChange(newString: String)
    }
}
