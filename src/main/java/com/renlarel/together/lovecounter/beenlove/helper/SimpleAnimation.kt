package com.renlarel.together.lovecounter.beenlove.helper

import android.view.animation.Animation

/**
 * An animation listener that does nothing; subclasses override only the callbacks they need.
 */
open class SimpleAnimation : Animation.AnimationListener {
    override fun onAnimationStart(p0: Animation?) {}

    override fun onAnimationEnd(p0: Animation?) {}

    override fun onAnimationRepeat(p0: Animation?) {}
}
