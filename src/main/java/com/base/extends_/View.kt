/*
 * Adds shorthands for inflating layouts and switching view visibility, plus a helper that animates
 * the next layout change under the view's root.
 */
package com.base.extends_

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager

fun Context.inflate(layout_id:Int):View{
    // With no parent, the layout root's layout parameters are not applied.
    return LayoutInflater.from(this).inflate(layout_id,null)
}

fun ViewGroup.inflate(layout_id:Int,attachToRoot:Boolean = false) : View{
    return LayoutInflater.from(context).inflate(layout_id,this,attachToRoot)
}

fun View.gone(){
    visibility = View.GONE
}

fun View.visible(){
    visibility = View.VISIBLE
}

fun View.invisible(){
    visibility = View.INVISIBLE
}

fun View.makeTransition(transition: Transition? = null){
    // A null transition makes TransitionManager use its default transition.
    TransitionManager.beginDelayedTransition(rootView as ViewGroup, transition)
}

@JvmName("inflateFrom")
fun inflate(context: Context, layout_id: Int) = context.inflate(layout_id)
