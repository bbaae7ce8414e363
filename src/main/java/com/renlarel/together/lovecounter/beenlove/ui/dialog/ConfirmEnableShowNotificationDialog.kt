/*
 * A confirmation dialog for enabling notifications. The agree card calls Callback.onRequest and
 * then closes. The cancel card closes without calling back. Both cards are reached through the
 * layout's synthetic view accessors.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R

import kotlinx.android.synthetic.main.dialog_confirm_enable_show_notification.*

class ConfirmEnableShowNotificationDialog(context: Context, val callback: Callback) : BaseDialog(context, R.style.style_dialog_80) {
    override fun bindData() {
        cad_cancel.setOnClickListener {
            dismiss()
        }
        cad_agree.setOnClickListener {
            // Reports the request before the dialog is dismissed.
            callback.onRequest()
            dismiss()
        }
    }

    override fun getLayoutId() = R.layout.dialog_confirm_enable_show_notification

    interface Callback{
        fun onRequest()
    }

}
