package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextClock
import com.renlarel.together.lovecounter.beenlove.utils.setScaleFont

/**
 * A TextClock whose size follows the app's font scale, like IText.
 */
open class ITextClock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextClock(context, attrs) {
    init {
        setScaleFont(this, textSize)
    }
}
