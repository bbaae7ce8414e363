/*
 * A confirmation dialog for turning on the foreground notification. The agree card calls
 * Callback.onAgree and then closes. The cancel card closes without calling back. Both cards are
 * reached through the layout's synthetic view accessors.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R

import kotlinx.android.synthetic.main.dialog_confirm_enable_foregound_notification.*

class ConfirmEnableForegroundNotificationDialog(context: Context, val callback: Callback) : BaseDialog(context, R.style.style_dialog_80) {

    override fun bindData() {

        cad_cancel.setOnClickListener {
            dismiss()
        }
        cad_agree.setOnClickListener {
            // Reports agreement before the dialog is dismissed.
            callback.onAgree()
            dismiss()
        }
    }

    override fun getLayoutId() = R.layout.dialog_confirm_enable_foregound_notification

    interface Callback{
        fun onAgree()
    }
}
