/*
 * Shows a short toast with LibApps.context, so callers pass only the text.
 */
package com.base.helper

import android.widget.Toast
import com.base.LibApps

fun showToast(mess: String) {
    Toast.makeText(LibApps.context, mess, Toast.LENGTH_SHORT).show()
}

@JvmName("showToastOf")
fun String.showToast() = showToast(this)
