/*
 * Contract for any object that can start a spotlight tour on demand.
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

interface SpotLightHelper {

    fun showSpotLight()
}
