/*
 * RecyclerView adapter for anniversaries wrapped with a display type. update passes raw
 * AnniversaryDay items through AnniversaryUseCase.prepareList to get WrapAnniversaryDay rows,
 * diffs them against the current rows with DiffAnniversary, swaps the list in and dispatches the
 * changes. bindData styles each row from its type and then fills in the name, date, day count and
 * reminder icon. Click and long-click on the card are forwarded to the callback with the holder's
 * position at the time of the click.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary.adapter

import android.view.View

import androidx.recyclerview.widget.DiffUtil

import com.base.adapter.BaseAdapter
import com.base.extends_.gone
import com.base.extends_.invisible
import com.base.extends_.load
import com.base.extends_.visible
import com.base.helper.getColorResource
import com.base.helper.makeScroll
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.TypeAnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.WrapAnniversaryDay
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource
import com.renlarel.together.lovecounter.beenlove.utils.anniversary.AnniversaryUseCase
import com.renlarel.together.lovecounter.beenlove.utils.anniversary.AnniversaryUseCaseImpl

import kotlinx.android.synthetic.main.item_anniversary.view.*

class AnniversaryAdapter(callback: BaseAdapter.OnItemListener) : BaseAdapter<WrapAnniversaryDay>(emptyList(), callback) {
    private val anniversaryUseCase: AnniversaryUseCase = AnniversaryUseCaseImpl()

    override fun getLayoutID(): Int = R.layout.item_anniversary

    override fun bindListener(holder: BaseHolder) {
        with(holder.itemView.cad_container) {
            setOnClickListener {
                // adapterPosition is read when the click happens, so it follows rows moved by
                // diffs, and it can be RecyclerView.NO_POSITION during a layout change.
                callback?.onItemClick(this, holder.adapterPosition)
            }
            setOnLongClickListener {
                callback?.onItemLongClick(this, holder.adapterPosition)
                // Returning true consumes the long press so the plain click listener does not fire
                // as well.
                true
            }
        }
    }

    override fun bindData(view: View, t: WrapAnniversaryDay, position: Int) {
        changeStyle(view, t.type)

        val item = t.data
        with(view) {
            tv_name.text = item.name
            makeScroll(tv_name)

            // Shows the formatted date followed by the weekday in parentheses.
            val dateStr = "${formatDatePreview(item.resultCal.day)} (${item.resultCal.dayOfWeek})"
            tv_date.text = dateStr

            // A count of 0 means the day is today. The word replaces the number, and the status
            // label is made invisible rather than gone, so the row keeps its layout.
            if (item.resultCal.count == 0) {
                tv_count_day.text = getStringResource(R.string.today)
                tv_sts.invisible()
            } else {
                tv_count_day.text = "${item.resultCal.count}"
                tv_sts.visible()
            }

            // Only a reminder value of exactly 1 shows the icon.
            if (item.reminder == 1) {
                im_reminder.visible()
            } else {
                im_reminder.gone()
            }

        }
    }

    // Every colour, the background image and both optional views are set on each bind, in both
    // branches, because recycled views would otherwise keep a previous row's special styling. The
    // special style (accent card, white text and a background image) applies to START_DAY_OF_LOVE
    // and the two FULLY_HEADER_START_DAY_OF_LOVE types.
    private fun changeStyle(view: View, type: TypeAnniversaryDay) {
        var backgroundRes = 0
        var colorBg = getColorResource(R.color.white)
        var colorPrimaryBg = getColorResource(R.color.colorAccent)
        var colorText = getColorResource(R.color.colorText)
        var colorTextRes = getColorResource(R.color.color_overlay)

        var isSpecial = true
        var isMargin = false
        var isHeader = false

        // For example, FULLY_HEADER_MARGIN shows both the margin and the header and keeps the
        // plain style. FULLY_HEADER_START_DAY_OF_LOVE_MARGIN shows the same two views with the
        // special style.
        when (type) {
            TypeAnniversaryDay.NORMAL -> {
                isSpecial = false
            }
            TypeAnniversaryDay.START_DAY_OF_LOVE -> {
            }
            TypeAnniversaryDay.UPCOMING_MARGIN -> {
                isMargin = true
                isSpecial = false
            }
            TypeAnniversaryDay.UPCOMING_HEADER -> {
                isSpecial = false
                isHeader = true
            }
            TypeAnniversaryDay.FULLY_HEADER_MARGIN -> {
                isMargin = true
                isHeader = true
                isSpecial = false
            }
            TypeAnniversaryDay.FULLY_HEADER_START_DAY_OF_LOVE_MARGIN -> {
                isHeader = true
                isMargin = true
            }
            TypeAnniversaryDay.FULLY_HEADER_START_DAY_OF_LOVE -> {
                isHeader = true
            }
        }

        showOrHide(view.v_margin, isMargin)
        showOrHide(view.cad_header, isHeader)

        if (isSpecial) {
            backgroundRes = R.drawable.bg_start_of_love
            colorBg = getColorResource(R.color.colorAccent)
            colorPrimaryBg = getColorResource(R.color.white)
            colorText = getColorResource(R.color.white)
            colorTextRes = getColorResource(R.color.colorTabNormal)
        }

        view.im_background.load(backgroundRes)
        view.cad_container.setCardBackgroundColor(colorBg)
        view.image.setColorFilter(colorPrimaryBg)
        view.tv_name.setTextColor(colorText)
        view.tv_count_day.setTextColor(colorText)

        view.tv_date.setTextColor(colorTextRes)
        view.tv_sts.setTextColor(colorTextRes)

        view.im_reminder.setColorFilter(colorPrimaryBg)

    }

    private fun showOrHide(target: View, isShowing: Boolean) {
        if (isShowing) target.visible() else target.gone()
    }

    fun update(list: List<AnniversaryDay>) {
        val preparedList = anniversaryUseCase.prepareList(list)
        // The diff callback receives the old and the new list before listAdapter is replaced, and
        // calculateDiff runs on the calling thread.
        val diffCallBack = DiffAnniversary(listAdapter, preparedList)

        val diffResult = DiffUtil.calculateDiff(diffCallBack)
        // The new list is assigned before dispatching, so the notifications that follow bind
        // against the new rows.
        listAdapter = preparedList
        diffResult.dispatchUpdatesTo(this)
    }
}
