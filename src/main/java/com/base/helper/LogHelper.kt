/*
 * Writes a message to Logcat at error level under one fixed tag.
 */
package com.base.helper

import android.util.Log

fun log(mess: String) {
    Log.e("MYLOG", mess)
}
