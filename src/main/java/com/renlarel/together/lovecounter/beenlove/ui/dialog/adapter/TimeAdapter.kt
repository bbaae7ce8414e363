/*
 * Shows a list of Time entries by name with a check icon on the selected one. The selection starts
 * empty and is changed by redrawing only the old and the new rows.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter

import android.view.View
import android.widget.ImageView
import com.base.adapter.BaseAdapter
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Time
import com.renlarel.together.lovecounter.beenlove.view.IText

class TimeAdapter(list: ArrayList<Time>, callback: OnItemListener) : BaseAdapter<Time>(list, callback) {
    /**
     * Keeps the constructor's list reference, which getSelectedItem indexes.
     */
    var list: ArrayList<Time> = list
    
    /**
     * A value of -1 means nothing is selected, so getSelectedItem returns null until a position is
     * chosen.
     */
    private var selectedPosition: Int = -1

    override fun bindData(view: View, t: Time, position: Int) {
        view.findViewById<IText>(R.id.tv_value).text = t.name
        if (position == selectedPosition) {
            view.findViewById<ImageView>(R.id.chk).setImageResource(R.drawable.ic_time_check)
        } else {
            view.findViewById<ImageView>(R.id.chk).setImageResource(R.drawable.ic_time_un_check)
        }
    }

    /**
     * Same-position calls return early, so repeated taps on one row cause no redraw.
     */
    fun changeSelectedPosition(position: Int) {
        if (selectedPosition == position) return
        val oldPosition = selectedPosition
        selectedPosition = position

        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    fun getSelectedItem(): Time? {

        if (selectedPosition < 0 || list.size <= selectedPosition) return null

        return list[selectedPosition]

    }

    override fun getLayoutID(): Int = R.layout.item_time
}
