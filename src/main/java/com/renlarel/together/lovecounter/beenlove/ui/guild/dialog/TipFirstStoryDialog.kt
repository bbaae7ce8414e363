/*
 * Shows a confirmation dialog with two buttons. Each button closes the dialog and then tells the
 * Callback whether the user chose to add a story.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild.dialog

import android.content.Context
import android.widget.FrameLayout
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R

class TipFirstStoryDialog(context: Context, val callback: Callback) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_add_first

    override fun bindData() {
        // Taps outside the dialog are ignored, so a stray touch cannot close it without a choice
        // being reported.
        setCanceledOnTouchOutside(false)
        findViewById<FrameLayout>(R.id.cad_ok).setOnClickListener {
            dismiss()
            callback.onAddNewStory(true)
        }
        findViewById<FrameLayout>(R.id.cad_cancel).setOnClickListener {
            dismiss()
            callback.onAddNewStory(false)
        }
    }

    interface Callback {
        fun onAddNewStory(isAdd: Boolean)
    }
}
