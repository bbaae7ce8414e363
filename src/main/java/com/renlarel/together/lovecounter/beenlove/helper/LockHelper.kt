/*
 * Extension functions that animate a view off and back. unlock shrinks the view to 75%, fades it
 * out and slides it right by the width from getScreenDisplay, all in parallel, and reports
 * progress to the given listener. disableUnlock brings scale, alpha and translation back to their
 * resting values.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.base.utils.getScreenDisplay

/**
 * Each animator gets only an end value, so it starts from the property's current value, and a call
 * during unlock reverses from wherever the view is.
 */
fun View.disableUnlock() {
    val animatorSet = AnimatorSet()
    val animatorScaleY =
        ObjectAnimator.ofFloat(this, "scaleY", 1f)
    val animatorScaleX = ObjectAnimator.ofFloat(
        this, "scaleX", 1f
    )
    val animatorMoveX = ObjectAnimator.ofFloat(
        this,
        "translationX",
        0f
    )
    val animatorAlpha =
        ObjectAnimator.ofFloat(this, "alpha", 1f)
    animatorSet.playTogether(animatorAlpha, animatorMoveX, animatorScaleX, animatorScaleY)
    animatorSet.start()
}

fun View.unlock(callback: Animator.AnimatorListener) {
    val animatorSet = AnimatorSet()

    val animatorScaleY =
        ObjectAnimator.ofFloat(this, "scaleY", 0.75f)
    val animatorScaleX = ObjectAnimator.ofFloat(
        this,
        "scaleX",
        0.75f
    )
    val animatorMoveX = ObjectAnimator.ofFloat(
        this,
        "translationX",
        getScreenDisplay().widthPixels.toFloat()
    )
    val animatorAlpha =
        ObjectAnimator.ofFloat(this, "alpha", 0f)
    animatorSet.playTogether(animatorAlpha, animatorMoveX, animatorScaleX, animatorScaleY)
    animatorSet.addListener(callback)
    animatorSet.start()
}
