/*
 * Binds each LockStyle cell to its preview image, showing the check frame and a larger preview
 * when isUse is set. A full bind sets this state directly. A PAY_CHANGE payload only toggles the
 * check frame and animates the scale, without reloading the image.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockstyle.adapter

import android.view.View
import com.base.adapter.BaseAdapter
import com.base.extends_.gone
import com.base.extends_.load
import com.base.extends_.visible
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.LockStyle
import kotlinx.android.synthetic.main.item_lock_style.view.*

class LockStyleAdapter(list: MutableList<LockStyle>,
                       listener: BaseAdapter.OnItemListener)
    : BaseAdapter<LockStyle>(list, listener) {

    companion object {
        const val PAY_CHANGE_SELECTED = "changeSelected"
        const val PAY_CHANGE_UN_SELECT = "changeUnSelect"
        /**
         * Marked previews are drawn at 120% of their normal size.
         */
        const val SCALE_VALUE = 1.2f
    }

    override fun getLayoutID(): Int {
        return R.layout.item_lock_style
    }

    override fun bindData(view: View, t: LockStyle, position: Int) {
        view.im_preview.load(t.preview)
        if (t.isUse) {
            view.fr_check.visible()
            // Both branches set the scale, so a recycled view never keeps another item's enlarged
            // preview.
            view.im_preview.scaleX = SCALE_VALUE
            view.im_preview.scaleY = SCALE_VALUE
        } else {
            view.fr_check.gone()
            view.im_preview.scaleX = 1f
            view.im_preview.scaleY = 1f
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // Only the first payload is read. An unknown payload leaves the cell unchanged rather
            // than doing a full bind.
            val pay = payloads.first().toString()
            if (pay == PAY_CHANGE_SELECTED) {
                holder.itemView.fr_check?.visible()
                holder.itemView.im_preview?.animate()?.scaleX(SCALE_VALUE)?.scaleY(SCALE_VALUE)?.start()

            } else if (pay == PAY_CHANGE_UN_SELECT) {
                holder.itemView.fr_check?.gone()
                holder.itemView.im_preview?.animate()?.scaleX(1f)?.scaleY(1f)?.start()
            }

        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
