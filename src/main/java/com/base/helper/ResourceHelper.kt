package com.base.helper

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.base.LibApps

fun getColorResource(@ColorRes id: Int) = ContextCompat.getColor(LibApps.context, id)

fun getDrawableResource(@DrawableRes id: Int) = ContextCompat.getDrawable(LibApps.context, id)

fun getResourceId(name: String, type: String) =
    LibApps.context.resources.getIdentifier(name, type, LibApps.context.packageName)

fun toColor(code: String) = Color.parseColor(code)

fun View?.hideKeyboard() {
    this ?: return
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View?) = view.hideKeyboard()
