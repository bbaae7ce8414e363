package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary.adapter

import androidx.recyclerview.widget.DiffUtil
import com.renlarel.together.lovecounter.beenlove.entity.WrapAnniversaryDay

/**
 * Rows are the same anniversary when their ids match; their contents by
 * WrapAnniversaryDay.equals(WrapAnniversaryDay), which also compares the row type.
 */
class DiffAnniversary(private val oldList: List<WrapAnniversaryDay>, private val newList: List<WrapAnniversaryDay>) :
    DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].data.id == newList[newItemPosition].data.id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].equals(newList[newItemPosition])
}
