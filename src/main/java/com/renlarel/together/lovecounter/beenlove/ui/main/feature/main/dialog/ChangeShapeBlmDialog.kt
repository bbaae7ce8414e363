/*
 * Bottom sheet that lists wave shapes in a five-column vertical grid. On a tap it stores the
 * chosen name in status.shapeBLMName, passes the Status to Callback, shows a success toast and
 * closes. It works like the avatar shape dialog, but caches under key_list_shape_blm, builds names
 * wave_shape_0 through wave_shape_ with MAX_SHAPE_BLM appended, and posts no ads event.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.adapter.BaseAdapter
import com.base.data.LiveData
import com.base.helper.showToast
import com.base.mvp.BaseBottomDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.MAX_SHAPE_BLM
import com.renlarel.together.lovecounter.beenlove.entity.Shape
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.adapter.ShapeAdapter
import com.renlarel.together.lovecounter.beenlove.utils.getResourceFromName
import kotlinx.android.synthetic.main.dialog_change_shape.*

class ChangeShapeBlmDialog(
    context: Context,
    val status: Status,
    val callback: Callback
): BaseBottomDialog(context, R.style.dialog_full_width), BaseAdapter.OnItemListener {

    // Shared by reference with the adapter, so what loadListShape fills in is what the grid shows.
    private val listShape: MutableList<Shape> = ArrayList<Shape>()
    private val adapter: ShapeAdapter

    init {
        adapter = ShapeAdapter(listShape, this)
    }

    override fun layoutResId(): Int {
        return R.layout.dialog_change_shape
    }

    override fun bindData() {
        re_list_shape.setLayoutManager(GridLayoutManager(context, 5, LinearLayoutManager.VERTICAL, false))
        re_list_shape.setAdapter(adapter)
        loadListShape()
    }

    override fun onItemClick(view: View, position: Int) {
        status.shapeBLMName = listShape[position].name
        callback.onShapeChanged(status)
        showToast(context.getString(R.string.success))
        dismiss()
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
    }

    interface Callback {
        fun onShapeChanged(status: Status)
    }

    private fun loadListShape() {
        // The shape list is built once and then reused from the in-memory cache
        val listPreview = LiveData.getInstance().get("key_list_shape_blm") as ArrayList<Shape>?

        if (listPreview != null) {
            listShape.addAll(listPreview)
        }

        // The try covers the whole build: if any step throws, the shapes added so far stay in the
        // list, the cache is not written, and the next dialog rebuilds the list from scratch.
        if (listShape.isEmpty())
            try {
                // The range is inclusive, so a MAX_SHAPE_BLM of 4 yields five entries,
                // wave_shape_0 to wave_shape_4.
                for (i in 0..MAX_SHAPE_BLM) {
                    val shapeName = "wave_shape_$i"
                    val resId = context.getResourceFromName(shapeName)
                    listShape.add(Shape(shapeName, resId))
                }
                LiveData.getInstance().put("key_list_shape_blm", listShape)
            }
            catch (e: Exception){}

        // Runs whether the list came from the cache, a full build or a build cut short.
        adapter.notifyDataSetChanged()
    }
}
