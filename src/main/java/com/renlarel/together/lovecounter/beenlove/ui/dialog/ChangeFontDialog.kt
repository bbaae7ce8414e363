/*
 * A bottom dialog that lists fonts in a five-column vertical grid. Tapping one closes the dialog
 * and passes its path to Callback.onFontChanged. getListFont puts "fonts/default_font.ttf" first.
 * It then appends every other file in the assets "fonts" folder, passed through normalizeFont. Any
 * exception while listing leaves the list as it was built so far.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.base.adapter.BaseAdapter
import com.base.mvp.BaseBottomDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter.FontAdapter
import com.renlarel.together.lovecounter.beenlove.utils.normalizeFont

import kotlinx.android.synthetic.main.dialog_change_font.*

class ChangeFontDialog(context: Context, val callback: Callback) : BaseBottomDialog(context, R.style.dialog_full_width), BaseAdapter.OnItemListener{

    private val list = ArrayList<String>()
    private val adapter = FontAdapter(list, this)

    override fun bindData() {
        re_list_font.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        re_list_font.adapter = adapter
        getListFont()
    }

    private fun getListFont() {
        try {
            list.add("fonts/default_font.ttf")
            context.assets.list("fonts")?.filter{
                // Drops the default font, since it was added by hand at index 0 and would
                // otherwise appear twice. The title font is dropped too.
                it != "default_title.ttf" && it != "default_font.ttf"
            }?.map { normalizeFont(it) }?.apply {
                list.addAll(this)
            }
            adapter.notifyDataSetChanged()
        }catch (e: Exception){
        }
    }

    override fun onItemClick(view: View, position: Int) {
        dismiss()
        // List positions match adapter positions, so position 0 is always the default font.
        callback.onFontChanged(list[position])
    }


    override fun layoutResId() = R.layout.dialog_change_font

    interface Callback{
        fun onFontChanged(fontPath: String)
    }
}
