/*
 * Previews font asset paths as rows of text, each drawn in the typeface loaded from its path. Row
 * 0 shows the default title and every other row shows a sample sentence.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import com.base.adapter.BaseAdapter
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource
import com.renlarel.together.lovecounter.beenlove.view.IText

class FontAdapter(
    var list: ArrayList<String>,
    listener: OnItemListener
) : BaseAdapter<String>(list, listener) {

    override fun bindData(view: View, t: String, position: Int) {
        if (position == 0) {
            view.findViewById<IText>(R.id.tv_value).setText(getStringResource(R.string.default_title))
        } else {
            view.findViewById<IText>(R.id.tv_value).setText(getStringResource(R.string.settings_font_sample))
        }
        view.findViewById<IText>(R.id.tv_value).typeface = createPreview(view.context, t)
    }

    /**
     * Builds a new Typeface from the asset path on every bind; nothing is cached between rows.
     */
    private fun createPreview(context: Context, path: String): Typeface {
        return Typeface.createFromAsset(context.assets, path)
    }

    override fun getLayoutID(): Int = R.layout.item_font
}
