package com.renlarel.together.lovecounter.beenlove.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A clickable menu row; its label and icon are its children in the layout.
 */
class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        isClickable = true
    }
}
