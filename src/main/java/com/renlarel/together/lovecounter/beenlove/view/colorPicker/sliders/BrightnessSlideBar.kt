package com.renlarel.together.lovecounter.beenlove.view.colorPicker.sliders

import android.content.Context
import android.util.AttributeSet

/** The served brightness slider, plus reset() back to full brightness. */
class BrightnessSlideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.skydoves.colorpickerview.sliders.BrightnessSlideBar(context, attrs) {
    fun reset() = setSelectorPosition(1f)
}
