package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renlarel.together.lovecounter.beenlove.utils.setScaleFont

/**
 * A TextView whose size follows the app's font scale (pref scaleFont), from the size the layout gave it.
 */
open class IText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val originalSize = textSize

    init {
        setScaleFont(this, originalSize)
    }

    fun changeScale(scale: Float) = setScaleFont(this, originalSize, scale)
}
