/*
 * A single shared listener that reads the saved date format and opens the format dialog on it,
 * with a fresh FormatDateCallback for each click.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeFormatDateDialog

internal object FormatDateClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        val instance = ShareHelper.getInstance()
        // Stored date format, or the default when it cannot be read
        var format = "dd/MM/yyyy"
        try {
            val preferences = instance.hasPref["default"]
            if (preferences != null) {
                // A stored null becomes an empty string, which goes to the dialog as is instead of
                // being replaced by the default.
                format = preferences.getString("formatPreviewDate", "dd/MM/yyyy") ?: ""
            }
        } catch (e: Exception) {
        }
        ChangeFormatDateDialog(v.context, format, FormatDateCallback()).show()
    }
}
