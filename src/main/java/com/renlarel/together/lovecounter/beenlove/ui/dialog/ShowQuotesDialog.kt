/*
 * Dialog that shows one quote string, closes on OK and hands the same text to a share helper.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource
import com.renlarel.together.lovecounter.beenlove.utils.shareText
import kotlinx.android.synthetic.main.dialog_show_quote.*

class ShowQuotesDialog(context: Context, private val quotes: String) : BaseDialog(context, R.style.style_dialog_80) {


    override fun getLayoutId(): Int = R.layout.dialog_show_quote
    override fun bindData() {

        tvQuotes.text = quotes
        cad_ok.setOnClickListener {
            dismiss()
        }

        // Sharing leaves the dialog open, so the user can still tap OK afterwards; the subject
        // line comes from a string resource.
        cad_share.setOnClickListener {
            shareText(context, quotes, getStringResource(R.string.share_quotes_subject))
        }
    }
}
