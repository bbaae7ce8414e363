/*
 * Hooks the base screens call: layoutID first, then render, then listener.
 */
package com.base.mvp

interface BaseView {

    fun layoutID(): Int
    fun render()
    fun listener()
}
