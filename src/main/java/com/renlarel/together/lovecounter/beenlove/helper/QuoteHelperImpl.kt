/*
 * Shows a random quote in a dialog and asks for confirmation until the user first confirms. Quotes
 * from parseQuote are cached in listQuotes on first use; onDestroy clears the cache, so the next
 * showQuote parses again.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.content.Context
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmShowQuotesDialog
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ShowQuotesDialog
import com.renlarel.together.lovecounter.beenlove.utils.parseQuote
import java.util.Random

class QuoteHelperImpl : QuoteHelper {
    private val listQuotes = mutableListOf<String>()

    override fun showConfirm(context: Context, callback: ConfirmShowQuotesDialog.Callback): Boolean {
        // toBoolean is true only for "true" in any letter case, so any other stored text counts as
        // already confirmed.
        val confirmShowQuotes = ShareHelper.getInstance().get("confirmShowQuotes", "true").toBoolean()
        if (confirmShowQuotes) {
            ConfirmShowQuotesDialog(context, object : ConfirmShowQuotesDialog.Callback {
                override fun onConfirm() {
                    callback.onConfirm()
                    // The flag changes only on confirm, so closing the dialog without confirming
                    // shows it again next time.
                    ShareHelper.getInstance().put("confirmShowQuotes", false)
                }
            }).show()
            return true
        }
        return false
    }

    override fun showQuote(context: Context) {
        loadQuotes(context)
    }

    override fun onDestroy() {
        listQuotes.clear()
    }

    private fun loadQuotes(context: Context) {
        if (listQuotes.isEmpty()) {
            listQuotes.addAll(parseQuote())
        }
        // If parseQuote returns nothing, no dialog is shown, and the next call parses again.
        if (listQuotes.isNotEmpty()) {
            val quote = listQuotes[Random().nextInt(listQuotes.size)]
            ShowQuotesDialog(context, quote).show()
        }
    }
}
