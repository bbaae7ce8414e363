/*
 * Lets the user pick the clock title colour. onClick reads key_color_title_clock from the
 * "default" preferences, falling back to DEFAULT_COLOR_TITLE_CLOCK when it is missing or
 * unparsable, and passes both the current and default colours to ChangeColorDialog. When the user
 * picks a colour, the callback repaints view_title_clock_color, stores the colour under the same
 * key and posts OnChangeColor.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import androidx.cardview.widget.CardView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TITLE_CLOCK
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

class TitleClockColorClickListener(private val fragment: SettingFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Saved colour, stored as a string; stays the default when missing or unreadable
        var savedColor: Int = DEFAULT_COLOR_TITLE_CLOCK
        try {
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                val value = preferences.getString("key_color_title_clock", savedColor.toString()) ?: ""
                // The when always matches java.lang.Integer, so the colour is value.toInt(). For
                // example, "-16711936" gives -16711936, and an unparsable string throws, so
                // savedColor stays the default.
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
            view.context, "key_color_title_clock", savedColor, DEFAULT_COLOR_TITLE_CLOCK, object : ChangeColorDialog.CallBack {
                // Changes the visible card first, then saves the colour for the next onClick and
                // broadcasts it.
                override fun onColorSelected(color: Int) {
                    fragment.mRoot.findViewById<CardView>(R.id.view_title_clock_color).setCardBackgroundColor(color)
                    ShareHelper.getInstance().put("key_color_title_clock", color)
                    post(OnChangeColor("key_color_title_clock", color))
                }
            }
        ).show()
    }
}
