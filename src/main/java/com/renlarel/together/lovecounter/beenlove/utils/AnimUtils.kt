/*
 * Holds small animation helpers: one applies the app's replace_in/replace_out transition to an
 * activity, the other loads an Animation resource by id, and each also has a plain-function form.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.app.Activity
import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.renlarel.together.lovecounter.beenlove.R

fun Activity.overrideAnimation() {
    // overridePendingTransition only affects the transition that is about to run, so this must be
    // called right after startActivity or finish.
    this.overridePendingTransition(R.anim.replace_in, R.anim.replace_out)
}

fun Context.getAnimationResource(id: Int): Animation {
    return AnimationUtils.loadAnimation(this, id)
}

/**
 * Without a distinct JVM name, this function and the extension above would compile to the same
 * static signature and clash.
 */
@JvmName("overrideAnimationOf")
fun overrideAnimation(activity: Activity) = activity.overrideAnimation()

@JvmName("getAnimationResourceOf")
fun getAnimationResource(context: Context, id: Int) = context.getAnimationResource(id)
