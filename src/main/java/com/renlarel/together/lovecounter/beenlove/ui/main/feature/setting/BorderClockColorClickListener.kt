/*
 * Lets the user pick the clock border colour. onClick reads the saved colour from the "default"
 * preferences and falls back to DEFAULT_COLOR_BORDER_CLOCK if it can't. It then opens
 * ChangeColorDialog with both the current and default colours. When a colour is picked, the
 * callback repaints the preview card, stores the colour under key_color_border_clock and posts
 * OnChangeColor with that same key.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import androidx.cardview.widget.CardView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BORDER_CLOCK
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

class BorderClockColorClickListener(private val fragment: SettingFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Saved colour, stored as a string; stays the default when missing or unreadable
        var savedColor: Int = DEFAULT_COLOR_BORDER_CLOCK
        try {
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                val value = preferences.getString("key_color_border_clock", savedColor.toString()) ?: ""
                // Int::class.javaObjectType is java.lang.Integer, so the value is parsed with
                // toInt. For example, "-65536" gives -65536, while "" or "red" throws and the
                // catch keeps the default.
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
            "key_color_border_clock",
            savedColor,
            DEFAULT_COLOR_BORDER_CLOCK,
            object : ChangeColorDialog.CallBack{
                // Runs with the picked colour: the card updates first, then the colour is stored
                // under the key onClick reads, then the event goes out.
                override fun onColorSelected(color: Int) {
                    fragment.mRoot.findViewById<CardView>(R.id.view_clock_border_color)
                        .setCardBackgroundColor(color)

                    ShareHelper.getInstance().put("key_color_border_clock", color)
                    post(OnChangeColor("key_color_border_clock", color))
                }

            }).show()
    }
}
