// A small stand-in for the Bubbles library (com.txusballesteros.bubbles), not the real library.
package com.txusballesteros.bubbles

interface OnInitializedCallback {
    fun onInitialized()
}
