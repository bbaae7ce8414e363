/*
 * Saves the chosen date format, then posts it as an OnChangeFormatDate event.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.event.OnChangeFormatDate
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeFormatDateDialog

internal class FormatDateCallback : ChangeFormatDateDialog.Callback {
    override fun onChangeFormatDate(format: String) {
        // FormatDateClickListener reads this same key, so the dialog reopens on the saved format.
        ShareHelper.getInstance().put("formatPreviewDate", format)
        post(OnChangeFormatDate(format))
    }
}
