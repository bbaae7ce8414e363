/*
 * Chooses the highlight shape: a fixed-size circle, or a rectangle sized to the target view.
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

enum class SpotLightType {
    CIRCLE, RECT
}
