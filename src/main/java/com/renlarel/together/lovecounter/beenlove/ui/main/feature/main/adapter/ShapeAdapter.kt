/*
 * Binds each Shape to the item_shape layout by showing its resourceId as the preview. The list and
 * the item listener go to BaseAdapter, and the dialogs in this package pass their own mutable list
 * and themselves as that listener.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.adapter

import android.view.View
import com.base.adapter.BaseAdapter
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Shape
import kotlinx.android.synthetic.main.item_shape.view.*

class ShapeAdapter(var list: List<Shape>, callBack: BaseAdapter.OnItemListener) :
    BaseAdapter<Shape>(list, callBack) {
    override fun getLayoutID(): Int {
        return R.layout.item_shape
    }

    override fun bindData(view: View, t: Shape, position: Int) {
        view.image_preview.setImageResource(t.resourceId)
    }
}
