/*
 * Lets the user pick the clock's own colour. onClick looks up the "default" preferences and reads
 * key_color_clock_clock as a string, keeping DEFAULT_COLOR_CLOCK_CLOCK when the entry is absent.
 * It then shows ChangeColorDialog with the current and default colours. The callback paints the
 * view_clock_color card, saves the choice under the same key and posts OnChangeColor so other
 * parts can react.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import androidx.cardview.widget.CardView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_CLOCK_CLOCK
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

class ClockClockColorClickListener(private val fragment: SettingFragment) : View.OnClickListener{
    override fun onClick(view: View) {
        // Saved colour, stored as a string; stays the default when missing or unreadable
        var savedColor: Int = DEFAULT_COLOR_CLOCK_CLOCK
        try {
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                val value = preferences.getString("key_color_clock_clock", savedColor.toString()) ?: ""
                // The canonical name is always java.lang.Integer here, so toInt decides the
                // result. "-16777216" becomes -16777216, and any text toInt rejects leaves the
                // default untouched.
                savedColor = when (Int::class.javaObjectType.canonicalName) {
                    "java.lang.Integer" -> value.toInt()
                    "java.lang.Float" -> value.toFloat() as Int
                    "java.lang.Boolean" -> value.toBoolean() as Int
                    "java.lang.Long" -> value.toLong() as Int
                    "java.lang.Double" -> value.toDouble() as Int
                    else -> value as Int
                }
            }
        } catch (e: Exception) {
        }
        ChangeColorDialog(
            view.context,
            "key_color_clock_clock",
            savedColor,
            DEFAULT_COLOR_CLOCK_CLOCK,
            object : ChangeColorDialog.CallBack {
                // Updates the preview, then the stored value the next onClick reads back, then
                // broadcasts the key and colour.
                override fun onColorSelected(color: Int) {
                    fragment.mRoot.findViewById<CardView>(R.id.view_clock_color)
                        .setCardBackgroundColor(color)

                    ShareHelper.getInstance().put("key_color_clock_clock", color)
                    post(OnChangeColor("key_color_clock_clock", color))
                }

            }).show()
    }
}
