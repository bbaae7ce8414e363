/*
 * Collects small helpers for HTML text, resources, fonts, lists, and Play Store and share intents.
 * It also has @JvmName wrappers that expose the extension functions as plain calls. String and
 * array lookups go through the library and app-wide contexts, so they take no Context. The intent
 * helpers turn a failed start into a web fallback or a toast.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.widget.TextView

import com.base.LibApps
import com.base.helper.showToast
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R

/**
 * Uses the compact-mode parser on Android N and later and the older single-argument form below it.
 */
fun TextView.loadHtml(string: String) {
    this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
    } else {
        Html.fromHtml(string)
    }
}

fun getDimension(context: Context, id: Int): Float = context.resources.getDimension(id)

/**
 * Clears the builder and refills it from the prefix_counter_string format. At least six params are
 * needed, or params[5] throws; any extra params are ignored.
 */
fun StringBuilder.formatDate(vararg params: String) {
    this.setLength(0)
    this.append(
            String.format(
                    getStringResource(R.string.prefix_counter_string),
                    params[0], params[1], params[2], params[3], params[4], params[5]
            )
    )
}

/**
 * Prefixes a name with the fonts folder, so "a.ttf" becomes "fonts/a.ttf".
 */
fun String.normalizeFont(): String = "fonts/$this"

/**
 * Replaces all current contents with the given list's elements, in their order.
 */
fun <T> MutableList<T>.addNeedClear(list: List<T>) {
    this.clear()
    this.addAll(list)
}

/**
 * Tries the market: URI first. If starting it throws, for example when no activity handles it, the
 * web store page is opened instead.
 */
fun goToStore(context: Context, pkg: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$pkg")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

}


/**
 * An empty text shares the store link for pkg. NEW_TASK lets a non-activity context start the
 * send.
 */
fun shareApp(context: Context, pkg: String, text: String = "") {
    val message: String
    val share = Intent()
    share.action = Intent.ACTION_SEND
    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (text.isEmpty()) {
        message = "https://play.google.com/store/apps/details?id=$pkg"
    } else {
        message = text
    }
    share.putExtra(Intent.EXTRA_TEXT, message)
    share.type = "text/plain"
    try {
        context.startActivity(share)
    } catch (e: Exception) {
        getStringResource(R.string.no_app_found).showToast()
    }

}

/**
 * Get string from XML
 *
 * @return String resource
 */
fun getStringResource(idString: Int): String {
    return LibApps.context.getString(idString)
}

/**
 * Get array from XML
 *
 * @return Array resource
 */
fun getArrayResource(idArray: Int): Array<String> {
    return App.instance.resources.getStringArray(idArray)
}


/**
 * Wraps the send in a chooser. A non-empty packageName limits it to that app, and a failure to
 * start shows the error_share toast.
 */
fun shareText(ctx: Context, mess: String, subject: String = "", packageName: String = "") {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, mess)
    if (packageName.isNotEmpty()) {
        intent.`package` = packageName
    }
    try {
        ctx.startActivity(Intent.createChooser(intent, "Share use with: "))
    } catch (e: Exception) {
        getStringResource(R.string.error_share).showToast()
    }

}

/**
 * True only for an index in 0 until size, so any index on an empty list gives false.
 */
fun <T> List<T>.has(position: Int): Boolean = if (this.isNotEmpty() && position >= 0 && position < this.size) {
    true
} else {
    false
}



@SuppressLint("DiscouragedApi")
fun getResourceFromName(context: Context, name: String): Int {
    // Looks up a drawable by name in this app's package and returns 0 when none matches.
    return context.resources.getIdentifier(name, "drawable", context.packageName);
}

/**
 * Each wrapper forwards to the function of the same name. Each would compile to the same JVM
 * signature as its extension counterpart, so JvmName gives it a distinct name.
 */
@JvmName("normalizeFontOf")
fun normalizeFont(name: String) = name.normalizeFont()

@JvmName("hasOf")
fun <T> has(list: List<T>, position: Int) = list.has(position)

@JvmName("getDimensionOf")
fun Context.getDimension(id: Int) = getDimension(this, id)

@JvmName("getResourceFromNameOf")
fun Context.getResourceFromName(name: String) = getResourceFromName(this, name)

/**
 * Argument order matches the six format slots: year, months, day, hour, minute, second.
 */
fun formatDate(
    stringBuilder: StringBuilder, year: String, months: String, day: String,
    hour: String, minute: String, second: String
) = stringBuilder.formatDate(year, months, day, hour, minute, second)
