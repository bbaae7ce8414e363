package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.adapter

import androidx.recyclerview.widget.DiffUtil
import com.renlarel.together.lovecounter.beenlove.entity.Story

/**
 * Rows are the same story when their ids match; their contents by Story.equals(Story).
 */
class DiffStory(private val oldList: List<Story>, private val newList: List<Story>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].equals(newList[newItemPosition])
}
