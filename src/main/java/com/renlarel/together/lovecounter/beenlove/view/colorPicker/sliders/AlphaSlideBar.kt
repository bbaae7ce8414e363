package com.renlarel.together.lovecounter.beenlove.view.colorPicker.sliders

import android.content.Context
import android.util.AttributeSet

/** The served alpha slider, plus reset() back to fully opaque. */
class AlphaSlideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.skydoves.colorpickerview.sliders.AlphaSlideBar(context, attrs) {
    fun reset() = setSelectorPosition(1f)
}
