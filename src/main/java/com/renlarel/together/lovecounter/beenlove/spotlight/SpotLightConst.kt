/*
 * Shared spotlight settings: the circle size, the interpolator factor, the overlay colour
 * resource, the default duration, and whether a touch outside closes the spotlight.
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

import com.renlarel.together.lovecounter.beenlove.R

const val SPOTLIGHT_CIRCLE_SIZE = 100f
const val SPOTLIGHT_FACTOR = 1f
const val SPOTLIGHT_COLOR_OVERLAY = R.color.colorOverLayoutSpotLight
const val SPOTLIGHT_DURATION = 400L
const val SPOTLIGHT_CLOSE_ON_TOUCH_OUTSIZE = true
