/*
 * Dialog that asks a PermissionActivity for draw permission; declining in any way also finishes
 * that activity.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.ui.premission.PermissionActivity
import com.renlarel.together.lovecounter.beenlove.utils.requestDraw
import kotlinx.android.synthetic.main.dialog_request_draw.*

class TipDialog(var activity: PermissionActivity) :
    BaseDialog(activity, R.style.style_dialog_80) {
    override fun getLayoutId() = R.layout.dialog_request_draw
    override fun bindData() {
        cad_cancel.setOnClickListener { dismiss(); activity.finish() }
        // isRequest is set on the activity before requestDraw is called, so the activity can tell
        // that a request is in progress.
        cad_access.setOnClickListener { activity.isRequest = true; requestDraw(activity); dismiss() }
        // A back press or outside tap ends the same way as the cancel button and finishes the
        // activity.
        setOnCancelListener { dismiss(); activity.finish() }
    }
}
