/*
 * Callback pair that ImageView.load uses to report a finished or failed image request.
 */
package com.base.extends_

interface OnImageListener {
    fun onLoaded()
    fun onError(error:String)
}
