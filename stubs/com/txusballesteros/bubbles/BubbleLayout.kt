// A small stand-in for the Bubbles library (com.txusballesteros.bubbles), not the real library.
package com.txusballesteros.bubbles

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The view shown as one bubble; BubblesManager puts it in its own overlay window. */
open class BubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
