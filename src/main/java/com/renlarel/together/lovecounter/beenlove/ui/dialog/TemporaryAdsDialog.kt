/*
 * Confirmation dialog for temporary ads: cancel just closes it, while OK closes it and then calls
 * Callback.onConfirmUseTemporaryAds.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import kotlinx.android.synthetic.main.dialog_temporary_ads.*

class TemporaryAdsDialog(context: Context, private val callback: Callback) :
    BaseDialog(context, R.style.style_dialog_80) {
    override fun getLayoutId() = R.layout.dialog_temporary_ads

    override fun bindData() {
        cad_cancel.setOnClickListener {
            dismiss()
        }

        cad_ok.setOnClickListener {
            // Dismissing first means the dialog is already closed when the callback runs, even if
            // that callback opens other UI.
            dismiss()
            callback.onConfirmUseTemporaryAds()
        }
    }

    interface Callback {
        fun onConfirmUseTemporaryAds()
    }
}
