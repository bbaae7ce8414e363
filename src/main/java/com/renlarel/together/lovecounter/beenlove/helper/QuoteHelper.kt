/*
 * Contract for quote dialogs: showConfirm reports whether it opened a confirmation dialog, and
 * showQuote shows a quote.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.content.Context
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmShowQuotesDialog

interface QuoteHelper {
    fun showConfirm(context: Context, callback: ConfirmShowQuotesDialog.Callback): Boolean
    fun showQuote(context: Context)
    fun onDestroy()
}
