/*
 * Lists background choices as asset file names and shows them in a grid of uniformly sized cells.
 * Row 0 gets its own "pick background" layout through a separate view type. Each other entry is
 * loaded as an image from the app's assets. When bound, an empty entry becomes a button that asks
 * the listener to pick a background, while a non-empty entry is loaded and receives the base
 * adapter's item listener.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.adapter.BaseAdapter
import com.base.extends_.inflate
import com.base.extends_.load
import com.base.utils.dpToPx
import com.base.utils.screenDisplay
import com.renlarel.together.lovecounter.beenlove.R

class BackgroundAdapter(
    list: ArrayList<String>,
    private val onBackgroundListener: OnBackgroundListener
    ) : BaseAdapter<String>(list, onBackgroundListener) {

    companion object {
        /**
         * View type for the first row; onCreateViewHolder checks it before deferring to the base
         * adapter, so any base type equal to it would also get the pick layout.
         */
        const val type_pick_background = 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                type_pick_background
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        when (viewType) {
            type_pick_background -> {
                return BaseHolder(parent.inflate(R.layout.item_pick_background))
            }
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val bg = listAdapter[position]
        changeSize(holder.itemView)
        // An empty entry skips bindData and bindListener, so it loads no image and never fires the
        // normal item callback.
        if (bg.isEmpty()) {
            holder.itemView.setOnClickListener {
                onBackgroundListener.onPickBackground()
            }
        } else {
            bindData(holder.itemView, bg, position)
            bindListener(holder)
        }

    }

    override fun bindData(view: View, t: String, position: Int) {
        (view as ImageView).load("file:///android_asset/$t", R.drawable.ic_load)
    }

    private fun changeSize(view: View) {
        // The cell width is a third of (screen width minus 20dp) and the height is 1.7 times that;
        // for example, 1080px wide at 3x density gives (1080 - 60) / 3 = 340 by 578.
        view.layoutParams.width = ((screenDisplay.widthPixels - dpToPx(20f)) / 3).toInt()
        view.layoutParams.height = (view.layoutParams.width * 1.7).toInt()
    }

    override fun getLayoutID(): Int = R.layout.item_background

    interface OnBackgroundListener : BaseAdapter.OnItemListener {
        fun onPickBackground()
    }

}
