package com.renlarel.together.lovecounter.beenlove.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * The page leaving to the right fades and shrinks into depth; the one moving left slides as usual.
 */
class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        when {
            position < -1f || position > 1f -> page.alpha = 0f
            position <= 0f -> {
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            else -> {
                page.alpha = 1 - position
                page.translationX = page.width * -position
                val scale = 0.75f + 0.25f * (1 - abs(position))
                page.scaleX = scale
                page.scaleY = scale
            }
        }
    }
}
