/*
 * Bottom sheet that shows avatar shapes in a five-column grid. On a tap it stores the chosen
 * shape's name in user.shapeImageName, reports the User to the listener, shows a success toast,
 * posts OnActionShowAds and closes. The shape list comes from the LiveData cache under
 * key_shape_avatar, or is built from drawables named ava_shape_0 up to ava_shape_ with
 * MAX_SHAPE_AVATAR appended, and then cached.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.base.adapter.BaseAdapter
import com.base.data.LiveData
import com.base.helper.post
import com.base.helper.showToast
import com.base.mvp.BaseBottomDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.MAX_SHAPE_AVATAR
import com.renlarel.together.lovecounter.beenlove.entity.Shape
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.adapter.ShapeAdapter
import com.renlarel.together.lovecounter.beenlove.utils.getResourceFromName
import kotlinx.android.synthetic.main.dialog_change_shape.*

class ChangeShapeAvatarDialog(
    context: Context,
    val user: User,
    val callback: OnUserChangeListener
): BaseBottomDialog(context, R.style.dialog_full_width),BaseAdapter.OnItemListener{

    // This same list object is handed to ShapeAdapter, so whatever loadListShape adds is what the
    // grid shows after notifyDataSetChanged.
    private val list: MutableList<Shape> = ArrayList<Shape>()
    private val adapter: ShapeAdapter

    init {
        adapter = ShapeAdapter(list, this)
    }

    override fun layoutResId(): Int {
        return R.layout.dialog_change_shape
    }

    override fun bindData() {
        re_list_shape.setLayoutManager(GridLayoutManager(context, 5))
        re_list_shape.setAdapter(adapter)
        loadListShape()
    }

    override fun onItemClick(view: View, position: Int) {
        // Only the name is kept on the User, not the resource id; the click position indexes list
        // directly, so list and adapter must hold the same items.
        user.shapeImageName = list[position].name
        callback.onUserChanged(user)
        showToast(context.getString(R.string.success))
        post(OnActionShowAds())
        dismiss()
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
    }

    private fun loadListShape() {
        // The shape list is built once and then reused from the in-memory cache
        val listPreview = LiveData.getInstance().get("key_shape_avatar") as ArrayList<Shape>?

        if (listPreview != null) {
            list.addAll(listPreview)
        }

        if (list.isEmpty()) {
            // The range is inclusive: with MAX_SHAPE_AVATAR of 3 this adds ava_shape_0 to
            // ava_shape_3, four shapes in all.
            for (i in 0..MAX_SHAPE_AVATAR) {
                val shapeName = "ava_shape_$i"
                val resId = context.getResourceFromName(shapeName)
                list.add(Shape(shapeName, resId))
            }
            LiveData.getInstance().put("key_shape_avatar", list)
        }

        adapter.notifyDataSetChanged()
    }
}
