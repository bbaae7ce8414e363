/*
 * Binds Story items into item_story rows, showing the background view, a formatted date, the title
 * and the status text, and forwards taps on the background view to the shared item listener with
 * the holder's position. The list starts empty and is replaced here only through update, which
 * diffs the current list against a copied snapshot and dispatches just the changed rows.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.adapter

import android.view.View

import androidx.recyclerview.widget.DiffUtil

import com.base.adapter.BaseAdapter
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.view.StoryBackgroundView

import kotlinx.android.synthetic.main.item_story.view.*

class StoryAdapter(listener: BaseAdapter.OnItemListener) : BaseAdapter<Story>(emptyList(), listener) {
    override fun bindData(view: View, t: Story, position: Int) {
        with(view) {
            storyBackground.setData(t.listBackground)
            tv_date.setText(formatDatePreview(t.date))
            tv_title.setText(t.title)
            tv_count_date.setText(t.status)
        }
    }

    // adapterPosition is read when the tap happens, not at bind time, so the index passed to
    // onItemClick matches the row's current place after inserts or removals.
    override fun bindListener(holder: BaseAdapter.BaseHolder) {
        super.bindListener(holder)
        with(holder.itemView) {
            storyBackground.setListener(object : StoryBackgroundView.Callback {
                override fun onItemClicked() {
                    callback?.onItemClick(holder.itemView, holder.adapterPosition)
                }
            })
        }

    }

    override fun getLayoutID(): Int {
        return R.layout.item_story
    }

    fun update(list: List<Story>) {
        // Each Story is copied so that later edits to the caller's objects cannot alter the list
        // the next diff compares against; a data class copy is shallow, so nested lists such as
        // listBackground stay shared.
        val listSnapshot = list.toList().map { it.copy() }
        // The diff has to be computed before listAdapter is reassigned, since DiffStory needs the
        // old list; swapping before dispatch lets the rebinds read the new data.
        val result = DiffUtil.calculateDiff(DiffStory(listAdapter, listSnapshot))
        listAdapter = listSnapshot
        result.dispatchUpdatesTo(this)

    }
}
