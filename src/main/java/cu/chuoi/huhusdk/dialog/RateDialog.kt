/*
 * Shows a "rate this app" dialog at a fixed interval of calls until the user taps the positive
 * button. The call count and the rated flag are kept in private shared preferences, so they
 * persist across launches. Get an instance from build, set any text, interval or listener through
 * the chained setters, then call showRate each time a prompt might be shown. The positive button
 * marks the app as rated and opens its store page. The negative button only tells the listener, so
 * the prompt comes back later.
 */
package cu.chuoi.huhusdk.dialog

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import cu.chuoi.huhusdk.R

class RateDialog private constructor() {

    private var context: Context? = null

    /**
     * The dialog appears on the call where the stored count plus one reaches this value: with 3,
     * calls 1 and 2 only save the count, and call 3 shows the dialog. Any value of 1 or less shows
     * it on every call.
     */
    private var numberShow = 3
    private var title = "Rate this app"
    private var content = "If you enjoy playing this app, would you mind taking a moment to rate it? " +
            "It won't take more than a minute. Thanks for your support!"
    private var positiveText = "★★★★★"
    private var negativeText = "Later"

    private var onDialogListener: OnDialogListener? = null

    companion object {
        fun build(context: Context): RateDialog {
            val rateDialog = RateDialog()
            rateDialog.context = context
            return rateDialog
        }
    }

    fun showRate(): Boolean {
        // An instance made without build has no context, so it never shows anything.
        val context = this.context ?: return false

        val pref = context.getSharedPreferences("huhusdk.pref.private", Context.MODE_PRIVATE)
        val editor = pref.edit()

        val isRatedApp = pref.getBoolean("key_is_rated_app", false)
        // Once the positive button has been tapped, no later call shows the dialog.
        if (isRatedApp) return false
        val numberCallRatedApp = pref.getInt("key_number_call_rated_app", 0) + 1
        if (numberCallRatedApp < numberShow) {
            editor.putInt("key_number_call_rated_app", numberCallRatedApp)
            editor.apply()
        } else {
            // Resetting to 0 makes the next dialog wait another full numberShow calls after a
            // "Later".
            editor.putInt("key_number_call_rated_app", 0)
            editor.apply()
            val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
            builder.setTitle(title)
            builder.setMessage(content)
            // Rating marks the app as rated so the dialog is not shown again
            builder.setPositiveButton(positiveText) { dialog: DialogInterface, _: Int ->
                editor.putBoolean("key_is_rated_app", true)
                editor.apply()
                // The listener is dropped after rating, so this instance will not report a cancel
                // afterwards.
                onDialogListener = null
                openMarket()
                dialog.dismiss()
            }
            builder.setNegativeButton(negativeText) { dialog: DialogInterface, _: Int ->
                onDialogListener?.onCancel()
                dialog.dismiss()
            }
            val ad: AlertDialog = builder.create()
            ad.show()
            // Returns true only when the dialog was actually shown; all skipped calls return
            // false.
            return true
        }
        return false
    }

    /**
     * Default "Rate this app".
     */
    fun setTitle(title: String): RateDialog {
        this.title = title
        return this
    }

    /**
     * Default "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!".
     */
    fun setContent(content: String): RateDialog {
        this.content = content
        return this
    }

    /**
     * Default "★★★★★".
     */
    fun setPositiveText(positiveText: String): RateDialog {
        this.positiveText = positiveText
        return this
    }

    /**
     * Default "Later".
     */
    fun setNegativeText(negativeText: String): RateDialog {
        this.negativeText = negativeText
        return this
    }

    /**
     * Default value is 3.
     */
    fun setNumberShow(numberShow: Int): RateDialog {
        this.numberShow = numberShow
        return this
    }

    fun setDialogListener(onDialogListener: OnDialogListener): RateDialog {
        this.onDialogListener = onDialogListener
        return this
    }

    /**
     * First tries the store app's market URI for this package; if no activity can handle it, falls
     * back to the web details page for the same package.
     */
    internal fun openMarket() {
        val packageName = context?.packageName
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.setPackage("com.android.vending")
            context?.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    interface OnDialogListener {
        fun onCancel()
    }
}
