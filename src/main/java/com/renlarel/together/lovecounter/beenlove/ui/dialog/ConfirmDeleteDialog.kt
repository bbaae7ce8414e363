/*
 * A confirmation dialog for deleting. The delete card calls CallBack.onDeleteClicked and then
 * closes. The cancel card only closes, so nothing is reported. No style is passed, so BaseDialog's
 * default is used.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context

import androidx.cardview.widget.CardView

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R

class ConfirmDeleteDialog(context: Context, private val callBack: CallBack) : BaseDialog(context) {

    override fun bindData() {
        findViewById<CardView>(R.id.cad_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<CardView>(R.id.cad_delete).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still showing.
            callBack.onDeleteClicked()
            dismiss()
        }
    }

    override fun getLayoutId() = R.layout.dialog_confirm_delete_anniversary

    interface CallBack
    {
        fun onDeleteClicked()
    }
}
