/*
 * Replaces the fragment in a container view through the activity's support FragmentManager, with
 * optional custom animations and back-stack entry; the shorter overloads and the Java-named
 * wrapper all funnel into the full version.
 */
package com.base.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.replace(
    idContainer: Int, fr: Fragment,
    isAddTobackStack: Boolean, tag: String,
    animeShow: Int = -1, animHide: Int = -1
) {
    val transaction = supportFragmentManager.beginTransaction()
    // -1 means no animation, and animations apply only when both ids are given.
    if (animeShow != -1 && animHide != -1) transaction.setCustomAnimations(animeShow, animHide)
    if (isAddTobackStack) transaction.replace(idContainer, fr).addToBackStack(tag).commit()
    else transaction.replace(idContainer, fr).commit()
}

fun AppCompatActivity.replace(
    idContainer: Int, fr: Fragment
) = replace(idContainer, fr, false, "")

fun AppCompatActivity.replace(
    idContainer: Int, fr: Fragment, animeShow: Int, animHide: Int
) = replace(idContainer, fr, isAddTobackStack = false, tag = "", animeShow = animeShow, animHide = animHide)

@JvmName("replaceIn")
fun replace(activity: AppCompatActivity, idContainer: Int, fr: Fragment, animeShow: Int, animHide: Int) =
    activity.replace(idContainer, fr, animeShow, animHide)
