/*
 * Converts dp and sp to pixels with the display metrics of LibApps.context and reads the system
 * navigation bar height; the two properties recompute their value on every access.
 */
package com.base.utils

import android.util.DisplayMetrics
import android.util.TypedValue

import com.base.LibApps

fun getScreenDisplay() = LibApps.context.resources.displayMetrics

fun dpToPx(dp: Float) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp, getScreenDisplay()
)

fun spToPx(sp: Float) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP, sp, getScreenDisplay()
).toInt()

fun getNavigatorHeight(): Float {
    val resources = LibApps.context.resources
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    // getIdentifier returns 0 when the dimen is absent, so the height falls back to 0f.
    return if (resourceId > 0) {
        resources.getDimension(resourceId)
    } else 0f
}

val screenDisplay: DisplayMetrics
    @JvmName("screenDisplayValue") get() = getScreenDisplay()

val navigatorHeight: Float
    @JvmName("navigatorHeightValue") get() = getNavigatorHeight()
