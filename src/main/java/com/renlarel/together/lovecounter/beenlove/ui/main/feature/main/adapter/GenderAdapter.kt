/*
 * Lists every Gender value as a single-choice row, with positionSelected holding the one checked
 * position. It starts at the value passed in, because row positions follow the order of
 * Gender.values(). A row click moves the check and redraws the old and new rows, and
 * genderSelected maps the held position back to a Gender.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.adapter

import android.view.View
import com.base.adapter.BaseAdapter
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import kotlinx.android.synthetic.main.item_gender.view.*

class GenderAdapter(currentGender: Int)
    : BaseAdapter<Gender>(Gender.values().toList()) {

    // Always holds exactly one position: it starts with one, and toggleSelection clears it before
    // adding the new one.
    private val positionSelected = hashSetOf(currentGender)

    override fun getLayoutID() = R.layout.item_gender

    override fun bindListener(holder: BaseHolder) {
        holder.itemView.setOnClickListener {
            toggleSelection(holder.adapterPosition)
        }
    }

    override fun bindData(view: View, t: Gender, position: Int) {
        view.im_icon.setImageResource(t.iconId)

        view.tv_text.setText(t.title)

        view.im_check.setImageResource(
            if (positionSelected.contains(position)) R.drawable.ic_check
            else R.drawable.ic_time_un_check
        )
    }

    private fun toggleSelection(position: Int) {
        val oldPosition = positionSelected.first()

        if (oldPosition == position) return

        positionSelected.clear()

        positionSelected.add(position)

        notifyItemChanged(position)
        notifyItemChanged(oldPosition)
    }

    val genderSelected get() = Gender.values()[positionSelected.first()]
}
