/*
 * Lists date format patterns, each shown beside the current moment rendered in that pattern, and
 * marks one row as selected. Selection changes redraw only the two affected rows, and the chosen
 * pattern is read back with a bounds check.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter

import android.view.View
import android.widget.ImageView
import com.base.adapter.BaseAdapter
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.view.IText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FormatDateAdapter(
    list: List<String>,
    callback: OnItemListener,
    var selectedPosition: Int
) : BaseAdapter<String>(list, callback) {

    override fun bindData(view: View, t: String, position: Int) {
        // Each item string is used as a SimpleDateFormat pattern, so the row reads as the pattern
        // followed by the current time in parentheses, formatted with the device's default locale.
        val formatDate = SimpleDateFormat(t, Locale.getDefault())
        val calendar = Calendar.getInstance()

        view.findViewById<IText>(R.id.tv_value).text = t +" (" + formatDate.format(calendar.time) + ")"
        if (position == selectedPosition) {
            view.findViewById<ImageView>(R.id.chk).setImageResource(R.drawable.ic_time_check)
        } else {
            view.findViewById<ImageView>(R.id.chk).setImageResource(R.drawable.ic_time_un_check)
        }
    }

    /**
     * Moving the selection to the current position returns early; otherwise only the previous and
     * the new rows are redrawn, not the whole list.
     */
    fun changeSelectedPosition(position: Int) {
        if (selectedPosition == position) return
        val oldPosition = selectedPosition
        selectedPosition = position

        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    fun getSelectedItem(): String? {

        // Returns null when the selection is negative or past the end of the list.
        if (selectedPosition < 0 || listAdapter.size <= selectedPosition) return null

        return listAdapter[selectedPosition]

    }

    override fun getLayoutID(): Int = R.layout.item_format_date
}
