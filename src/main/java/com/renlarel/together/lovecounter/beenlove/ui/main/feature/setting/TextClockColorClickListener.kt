/*
 * Lets the user pick the clock text colour. onClick takes the "default" preferences, reads
 * key_color_text_clock as a string and keeps DEFAULT_COLOR_TEXT_CLOCK if no preferences exist or
 * the string won't parse. It then opens ChangeColorDialog with the current and default colours.
 * The callback paints view_text_clock_color, saves the colour under the same key and posts
 * OnChangeColor carrying that key.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import androidx.cardview.widget.CardView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TEXT_CLOCK
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

public class TextClockColorClickListener(private val fragment: SettingFragment) : View.OnClickListener{
    override fun onClick(view: View) {
        // Saved colour, stored as a string; stays the default when missing or unreadable
        var savedColor: Int = DEFAULT_COLOR_TEXT_CLOCK
        try {
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                val value = preferences.getString("key_color_text_clock", savedColor.toString()) ?: ""
                // java.lang.Integer is the name always found here, so the string goes through
                // toInt. "-1" yields -1, while text such as "" raises NumberFormatException, which
                // the empty catch absorbs, leaving the default.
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
            "key_color_text_clock",
            savedColor,
            DEFAULT_COLOR_TEXT_CLOCK,
            object : ChangeColorDialog.CallBack{
                // Repaints the card, then stores the colour where onClick looks for it, then posts
                // the change.
                override fun onColorSelected(color: Int) {
                    fragment.mRoot.findViewById<CardView>(R.id.view_text_clock_color)
                        .setCardBackgroundColor(color)

                    ShareHelper.getInstance().put("key_color_text_clock", color)
                    post(OnChangeColor("key_color_text_clock", color))
                }

            }).show()
    }
}
