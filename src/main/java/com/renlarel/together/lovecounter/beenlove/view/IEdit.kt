package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.renlarel.together.lovecounter.beenlove.utils.setScaleFont

/**
 * An EditText whose size follows the app's font scale, like IText.
 */
open class IEdit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    private val originalSize = textSize

    init {
        setScaleFont(this, originalSize)
    }

    fun changeScale(scale: Float) = setScaleFont(this, originalSize, scale)
}
