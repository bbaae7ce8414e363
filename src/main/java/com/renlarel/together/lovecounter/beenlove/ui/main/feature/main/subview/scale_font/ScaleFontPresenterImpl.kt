/*
 * Holds the current scale factor, the font path and whether a new font is being set up, and drives
 * the view from them. loadData must run first: it picks the background and a starting scale from
 * shared preferences or defaults, then sets the preview and shows the scale. Seek bar progress
 * maps to scale as (50 + progress) / 100. Saving writes the scale, plus the font path when one was
 * given, and then restarts.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.scale_font

import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_SCALE_FONT

class ScaleFontPresenterImpl :
        BasePresenterImpl<ScaleFontContract.View>(), ScaleFontContract.Presenter {
    private var scaleFactor = 1.0f
    private var hasSetup = true
    private var fontPath = ""

    override fun loadData(fontPath: String) {
        hasSetup = fontPath.isNotEmpty()
        this.fontPath = fontPath
        // Each preference read falls back to its default when the store is missing or the read fails
        val background = try {
            ShareHelper.instance.hasPref["default"]?.let {
                it.getString("key_global_background", "file:///android_asset/background/br1.png") ?: ""
            } ?: "file:///android_asset/background/br1.png"
        } catch (e: Exception) {
            "file:///android_asset/background/br1.png"
        }
        mView.changeBackground(background)
        if (!hasSetup) {
            val path = try {
                ShareHelper.instance.hasPref["default"]?.let {
                    it.getString("key_use_font", "fonts/default_font.ttf") ?: ""
                } ?: "fonts/default_font.ttf"
            } catch (e: Exception) {
                "fonts/default_font.ttf"
            }
            // The default font starts at DEFAULT_SCALE_FONT and any other font at 1.
            var defaultScale = if (path == "fonts/default_font.ttf") DEFAULT_SCALE_FONT else 1f
            defaultScale = try {
                ShareHelper.instance.hasPref["default"]?.let {
                    (it.getString("scaleFont", defaultScale.toString()) ?: "").toFloat()
                } ?: defaultScale
            } catch (e: Exception) {
                defaultScale
            }
            scaleFactor = defaultScale
            mView.changeProgress((defaultScale * 100 - 50).toInt())
        } else {
            var defaultScale = if (fontPath == "fonts/default_font.ttf") DEFAULT_SCALE_FONT else 1f
            scaleFactor = defaultScale
            mView.changeScaleActionLayout(defaultScale)
        }
        mView.replacePreview(fontPath)
        mView.changeScale(scaleFactor)
    }

    override fun changeProgressScaleFactor(progress: Int) {
        // Progress 0 gives 0.5, 50 gives 1.0 and 150 gives 2.0.
        scaleFactor = (50 + progress) / 100f
        mView.changeScale(scaleFactor)
    }

    override fun saveScaleFont() {
        ShareHelper.instance.put("scaleFont", scaleFactor)
        // The font path is written only when loadData received a non-empty path.
        if (hasSetup) ShareHelper.instance.put("key_use_font", fontPath)
        mView.restart()
    }

    override fun pickScaleClicked(state: Int) {
        if (state == BottomSheetBehavior.STATE_EXPANDED) mView.hideSetScale() else mView.showSetScale()
    }

    override fun cancelClicked() {
        mView.finish()
    }
}
