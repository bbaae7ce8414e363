/*
 * Recolors a counter card by looking up each child view by id on every call: the border images,
 * two groups of six text fields, the saved-date text and the title, and finally the card
 * background. Every id must exist under rootView, because each lookup result is used directly.
 * rootView must itself be a CardView, because it is cast directly.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.base.helper.getResourceId
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.view.IText

fun setColorClockCounter(
    rootView: View,
    titleColor: Int,
    borderColor: Int,
    clockColor: Int,
    dateColor: Int,
    textColor: Int,
    backgroundColor: Int
) {
    // The range 0..5 is inclusive, so six ids, im_0 to im_5, are resolved by name at runtime.
    for (i in 0..5) {
        val imageView =
            rootView.findViewById<ImageView>(getResourceId("im_$i", "id"))
        imageView.setColorFilter(borderColor)
    }
    // clockColor goes to the tv_year to tv_second group, while textColor goes to the tv_yy to
    // tv_ss group below.
    rootView.findViewById<IText>(R.id.tv_year).setTextColor(clockColor)
    rootView.findViewById<IText>(R.id.tv_mouth).setTextColor(clockColor)
    rootView.findViewById<IText>(R.id.tv_day).setTextColor(clockColor)
    rootView.findViewById<IText>(R.id.tv_hour).setTextColor(clockColor)
    rootView.findViewById<IText>(R.id.tv_minutes).setTextColor(clockColor)
    rootView.findViewById<IText>(R.id.tv_second).setTextColor(clockColor)

    rootView.findViewById<IText>(R.id.tv_yy).setTextColor(textColor)
    rootView.findViewById<IText>(R.id.tv_mm).setTextColor(textColor)
    rootView.findViewById<IText>(R.id.tv_dd).setTextColor(textColor)
    rootView.findViewById<IText>(R.id.tv_hh).setTextColor(textColor)
    rootView.findViewById<IText>(R.id.tv_mmi).setTextColor(textColor)
    rootView.findViewById<IText>(R.id.tv_ss).setTextColor(textColor)

    rootView.findViewById<IText>(R.id.tv_date_save).setTextColor(dateColor)

    rootView.findViewById<IText>(R.id.tv_clock_title).setTextColor(titleColor)

    // An unchecked cast that throws ClassCastException if the root view is not a CardView.
    val cardView = rootView as CardView
    cardView.setCardBackgroundColor(backgroundColor)
}
