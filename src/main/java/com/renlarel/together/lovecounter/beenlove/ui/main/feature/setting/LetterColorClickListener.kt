/*
 * Reads the stored letter color, then opens the color dialog with it, the default letter color and
 * a LetterColorCallback that applies the pick.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_LETTER
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

internal class LetterColorClickListener(
    val fragment: SettingFragment
) : View.OnClickListener {


    override fun onClick(v: View) {
        val instance = ShareHelper.getInstance()
        // Stored color, or the default when it is missing or cannot be parsed
        var color: Int = DEFAULT_COLOR_LETTER
        try {
            val preferences = instance.hasPref["default"]
            if (preferences != null) {
                // A missing key yields the default as text. Empty or non-numeric text makes toInt
                // throw, and the catch keeps the default; for example "abc" leaves
                // DEFAULT_COLOR_LETTER.
                val string = preferences.getString("key_color_letter", color.toString()) ?: ""
                color = string.toInt()
            }
        } catch (e: Exception) {
        }
        ChangeColorDialog(
            v.context,
            "key_color_letter",
            color,
            DEFAULT_COLOR_LETTER,
            LetterColorCallback(this)
        ).show()
    }
}
