/*
 * Lets callers implement only onSuccess, since onError defaults to doing nothing.
 */
package com.renlarel.together.lovecounter.beenlove.utils

interface OnCallBack {
    fun onSuccess()
    fun onError() {}
}
