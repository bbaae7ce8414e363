package com.renlarel.together.lovecounter.beenlove.helper

import android.view.animation.Animation

/**
 * An animation listener that does nothing; subclasses override only the callbacks they need.
 */
open class SimpleAnimation : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
