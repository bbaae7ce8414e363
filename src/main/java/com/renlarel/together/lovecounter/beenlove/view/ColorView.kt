package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * A round colour swatch.
 */
class ColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    fun setColor(color: Int) = setCardBackgroundColor(color)
}
