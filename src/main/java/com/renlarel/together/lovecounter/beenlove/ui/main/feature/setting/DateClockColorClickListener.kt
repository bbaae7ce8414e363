/*
 * Lets the user pick the colour of the date on the clock. The saved value under
 * key_color_date_clock is read from the "default" preferences, with DEFAULT_COLOR_DATE_CLOCK used
 * when it is missing or fails to parse. ChangeColorDialog opens with the current and default
 * colours. A picked colour repaints the view_date_color card, is stored under the same key and is
 * posted as OnChangeColor.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import androidx.cardview.widget.CardView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_DATE_CLOCK
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

public class DateClockColorClickListener(private val fragment: SettingFragment) : View.OnClickListener{
    override fun onClick(view: View) {
        // Saved colour, stored as a string; stays the default when missing or unreadable
        var savedColor: Int = DEFAULT_COLOR_DATE_CLOCK
        try {
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                val value = preferences.getString("key_color_date_clock", savedColor.toString()) ?: ""
                // Because Int's boxed class is java.lang.Integer, only toInt applies. For example,
                // "-256" yields -256, and a non-numeric or empty string throws into the catch,
                // keeping the default.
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
        ChangeColorDialog(view.context,
            "key_color_date_clock",
            savedColor,
            DEFAULT_COLOR_DATE_CLOCK,
            object : ChangeColorDialog.CallBack{
                // The order matters: the card shows the colour at once, the stored colour feeds
                // the next onClick, and the event carries the same key.
                override fun onColorSelected(color: Int) {
                    fragment.mRoot.findViewById<CardView>(R.id.view_date_color)
                        .setCardBackgroundColor(color)

                    ShareHelper.getInstance().put("key_color_date_clock", color)
                    post(OnChangeColor("key_color_date_clock", color))
                }

            }).show()
    }
}
