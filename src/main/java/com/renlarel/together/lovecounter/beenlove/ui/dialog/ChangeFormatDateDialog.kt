/*
 * A dialog that lists the formats in arrFormatDate, with the caller's selectedFormat marked at the
 * start. Tapping a row only moves the adapter's selection. Pressing Change shows a success toast,
 * reports the selected format through Callback and closes. Cancel closes without reporting.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context
import android.view.View

import com.base.adapter.BaseAdapter
import com.base.helper.showToast
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.arrFormatDate
import com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter.FormatDateAdapter

import kotlinx.android.synthetic.main.dialog_change_format_date.*

class ChangeFormatDateDialog(context: Context, val selectedFormat: String, val callback: Callback) : BaseDialog(context, R.style.style_dialog_80),
    BaseAdapter.OnItemListener {

    private var adapter: FormatDateAdapter?= null

    override fun bindData() {
        adapter = FormatDateAdapter(arrFormatDate, this, getSelectedPosition())
        recyclerView.adapter  = adapter
        btnCancel.setOnClickListener { dismiss() }
       btnChange.setOnClickListener {
           context.getString(R.string.success).showToast()
           // Falls back to "dd/MM/yyyy" when the adapter or its selected item is null.
           callback.onChangeFormatDate(adapter?.getSelectedItem() ?: "dd/MM/yyyy")
           dismiss()
       }
    }

    override fun onItemClick(view: View, position: Int) {
        adapter?.changeSelectedPosition(position)
    }

    private fun getSelectedPosition(): Int {
        val indexOf = arrFormatDate.indexOf(selectedFormat)
        // A format not in arrFormatDate gives -1 from indexOf, so the first row is selected
        // instead. A match such as index 2 is kept as is.
        return if (indexOf < 0) 0 else indexOf
    }


    override fun getLayoutId(): Int = R.layout.dialog_change_format_date

    interface Callback{
        fun onChangeFormatDate(format: String)
    }
}
