/*
 * Shows each background image path from a string list as one item_list_background row, loading the
 * path into the imBackground image view with ic_load_shape passed alongside it to the load
 * extension.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.adapter

import android.view.View
import android.widget.ImageView

import com.base.adapter.BaseAdapter
import com.base.extends_.load
import com.renlarel.together.lovecounter.beenlove.R

class BackgroundListImageAdapter(list: List<String>, callback: BaseAdapter.OnItemListener) :
    BaseAdapter<String>(list, callback) {
    override fun bindData(view: View, t: String, position: Int) {
        view.findViewById<ImageView>(R.id.imBackground).load(t, R.drawable.ic_load_shape)
    }

    override fun getLayoutID(): Int {
        return R.layout.item_list_background
    }


}
