/*
 * Scales the text size of supported views by a factor. The factor is either passed in or read as a
 * string from the "default" preferences held by ShareHelper. The two-argument overload reads the
 * factor and hands it to the three-argument one. That one multiplies the pixel size for the text
 * view types and passes only the bare factor to WaveLoadingView.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.content.SharedPreferences
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.view.IEdit
import com.renlarel.together.lovecounter.beenlove.view.IText
import com.renlarel.together.lovecounter.beenlove.view.ITextClock
import com.renlarel.together.lovecounter.beenlove.view.htextview.RainbowTextView

import me.itangqi.waveloadingview.WaveLoadingView

/**
 * The size is set in raw pixels, so currentSize must already be in pixels. Views of any other type
 * are left unchanged.
 */
fun setScaleFont(target: View, currentSize: Float, scale: Float) {
    when (target) {
        is IText -> target.setTextSize(COMPLEX_UNIT_PX, currentSize * scale)
        is IEdit -> target.setTextSize(COMPLEX_UNIT_PX, currentSize * scale)
        is ITextClock -> target.setTextSize(COMPLEX_UNIT_PX, currentSize * scale)
        is WaveLoadingView -> target.changeSizeWithScale(scale)
        is RainbowTextView -> target.setTextSize(COMPLEX_UNIT_PX, currentSize * scale)
        else -> return
    }

}

fun setScaleFont(target: View, currentSize: Float) {
    val shareHelper = ShareHelper.instance
    var scale = 0.85F

    // Keeps the default scale when the stored value is missing or invalid
    try {
        val preferences: SharedPreferences? = shareHelper.hasPref["default"]
        if (preferences != null) {
            // A stored "1.2" gives currentSize * 1.2. A null result becomes "", and its toFloat
            // throws, so the catch keeps 0.85.
            scale = (preferences.getString("scaleFont", scale.toString()) ?: "").toFloat()
        }
    } catch (e: Exception) {
    }
    setScaleFont(target, currentSize, scale)
}
