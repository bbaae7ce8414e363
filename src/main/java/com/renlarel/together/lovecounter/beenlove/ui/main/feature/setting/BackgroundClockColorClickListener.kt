/*
 * On click, reads the stored clock background color from the default preferences, then opens the
 * color dialog with that color, the default color and a callback built from this listener.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BACKGROUND_CLOCK
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

internal class BackgroundClockColorClickListener(
    val fragment: SettingFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val instance = ShareHelper.getInstance()
        // Stored color, or the default when it is missing or cannot be parsed
        var color: Int = DEFAULT_COLOR_BACKGROUND_CLOCK
        try {
            val preferences = instance.hasPref["default"]
            if (preferences != null) {
                // The color is kept as decimal text, and a missing key returns the default's text.
                // A null becomes an empty string, which makes toInt throw, as does non-numeric
                // text; in both cases the catch leaves color at the default.
                val string = preferences.getString("key_background_clock", color.toString()) ?: ""
                color = string.toInt()
            }
        } catch (e: Exception) {
        }
        ChangeColorDialog(
            v.context,
            "key_background_clock",
            color,
            DEFAULT_COLOR_BACKGROUND_CLOCK,
            BackgroundClockColorCallback(this)
        ).show()
    }
}
