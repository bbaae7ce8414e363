/*
 * Carries a single skipTime flag, false unless the caller passes true.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnActionShowAds(val skipTime: Boolean = false)
