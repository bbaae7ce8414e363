package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context

import androidx.cardview.widget.CardView

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R

/**
 * A dialog asking whether to show quotes. The ok card closes the dialog and then calls
 * Callback.onConfirm. The cancel card only closes, so the caller hears nothing. The cards are
 * looked up by id with findViewById when data is bound.
 */
class ConfirmShowQuotesDialog(context: Context, private val callback: Callback) : BaseDialog(context, R.style.style_dialog_80) {
    override fun bindData() {
        findViewById<CardView>(R.id.cad_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<CardView>(R.id.cad_ok).setOnClickListener {
            // Here the dialog is dismissed before the callback runs, the reverse of the other
            // confirmation dialogs.
            dismiss()
            callback.onConfirm()
        }
    }

    override fun getLayoutId() = R.layout.dialog_confirm_show_quote

    interface Callback
    {
        fun onConfirm()
    }
}
