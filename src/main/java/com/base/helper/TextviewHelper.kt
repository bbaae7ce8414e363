/*
 * Makes a TextView a single-line marquee that repeats without end; a JvmName wrapper exposes it to
 * Java.
 */
package com.base.helper

import android.text.TextUtils
import android.widget.TextView

fun TextView.makeScroll() {
    isSingleLine = true
    ellipsize = TextUtils.TruncateAt.MARQUEE
    isSelected = true
    marqueeRepeatLimit = Integer.MAX_VALUE

}

@JvmName("makeScrollOf")
fun makeScroll(textView: TextView) = textView.makeScroll()
