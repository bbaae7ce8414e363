package com.renlarel.together.lovecounter.beenlove.helper

import android.animation.Animator

/**
 * An animator listener that does nothing; subclasses override only the callbacks they need.
 */
open class SimpleAnimator : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {}

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
