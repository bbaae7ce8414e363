/*
 * Extension functions for WaveLoadingView that style it from a Status, load its font from assets
 * and adapt its height to the parent. init fills the three titles and the colors from the Status,
 * falling back to string resources when a title is empty. It then applies either the given font or
 * the font path saved in the default preferences, plus a saved scale factor with a default of
 * 0.85.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.utils.getDimension
import com.renlarel.together.lovecounter.beenlove.utils.getResourceFromName
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource

import me.itangqi.waveloadingview.WaveLoadingView

fun WaveLoadingView.init(status: Status, progress: Int, countDate: String, fontPath: String = "") {
    setCenterTitle(countDate)
    setBottomTitle(if (status.titleBottom.isNotEmpty()) status.titleBottom else getStringResource(R.string.wave_title_bottom))
    setTopTitle(if (status.titleTop.isNotEmpty()) status.titleTop else getStringResource(R.string.wave_title_center))
    // The shape is applied in a posted runnable, so it is set after the calls already queued on
    // the view.
    post { setShape_type(getResourceFromName(App.instance, status.shapeBLMName)) }
    progressValue = progress
    borderColor = status.colorBorder
    waveColor = status.colorWaveBackground
    topTitleColor = status.colorTop
    centerTitleColor = status.colorCenter
    bottomTitleColor = status.colorBottom

    // Without an explicit font, the saved font is used, falling back to the default font
    val fontUse =
        if (fontPath.isNotEmpty()) fontPath else try {
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                preferences.getString("key_use_font", "fonts/default_font.ttf") ?: ""
            } else {
                "fonts/default_font.ttf"
            }
        } catch (e: Exception) {
            "fonts/default_font.ttf"
        }
    changeFont(fontUse)

    val scale = try {
        val preferences = ShareHelper.getInstance().hasPref["default"]
        if (preferences != null) {
            (preferences.getString("scaleFont", 0.85f.toString()) ?: "").toFloat()
        } else {
            0.85f
        }
    } catch (e: Exception) {
        0.85f
    }
    // A missing or unparsable scale value falls back to 0.85.
    changeSizeWithScale(scale)
}

fun WaveLoadingView.changeFont(fontPath: String) {
    // The path is resolved against the app's assets folder, for example "fonts/default_font.ttf".
    this.typeface = Typeface.createFromAsset(this.context.assets, fontPath)
}

fun WaveLoadingView.changeSize(rootView: View) {
    // Posting defers the check until rootView has been laid out, so its height is known.
    post {
        // The usable height is the maximum view height minus a border on each side; for example, a
        // 300 px maximum with a 5 px border gives 290 px.
        val heightMax =
            rootView.context.getDimension(R.dimen.wave_loading_view_max_height).toInt() -
                    rootView.context.getDimension(R.dimen.wave_loading_border_width)
                        .toInt() * 2

        if (rootView.height < heightMax) {
            // The extra check skips requestLayout when the height is already MATCH_PARENT,
            // avoiding needless layout passes.
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                requestLayout()
            }
        }
    }
}
