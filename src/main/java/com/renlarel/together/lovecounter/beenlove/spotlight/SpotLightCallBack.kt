/*
 * Optional hooks fired when a spotlight target's highlight starts and ends. Both default to doing
 * nothing.
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

interface SpotLightCallBack {
    fun start(data: SpotLightTarget) {}

    fun end(data: SpotLightTarget) {}
}
