/*
 * Hides the soft keyboard when the user touches anywhere except text inputs. It walks the view
 * tree recursively and gives every non-editable view one shared listener, which hides the keyboard
 * of whatever view in the tree holds focus.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.base.helper.hideKeyboard
import com.renlarel.together.lovecounter.beenlove.view.IEdit

object HideKeyboardHelper {
    fun initHideKeyboardWhenClickOutsize(rootView: View) {
        setTouchListener(rootView, OnTouchHideKeyboard(rootView))
    }

    private fun setTouchListener(rootView: View, listener: OnTouchHideKeyboard) {
        // Editors are skipped so touching them still focuses them and opens the keyboard, but
        // their children are still visited if they are ViewGroups.
        if(rootView !is EditText && rootView !is IEdit)
            rootView.setOnTouchListener(listener)
        if (rootView is ViewGroup) {
            for (i in 0 until rootView.childCount) {
                val innerView: View = rootView.getChildAt(i)
                setTouchListener(innerView, listener)
            }
        }
    }

    class OnTouchHideKeyboard(private val rootView: View): View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            rootView.findFocus().hideKeyboard()
            // Returning false leaves the touch unconsumed, so clicks and scrolling on the view
            // still work.
            return false
        }
    }
}
