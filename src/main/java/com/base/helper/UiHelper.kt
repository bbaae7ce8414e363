/*
 * Shares one main-looper Handler for posting work onto the UI thread.
 */
package com.base.helper

import android.os.Handler
import android.os.Looper

val hanUi: Handler = Handler(Looper.getMainLooper())

@JvmName("mainHandler")
fun getHanUi() = hanUi
