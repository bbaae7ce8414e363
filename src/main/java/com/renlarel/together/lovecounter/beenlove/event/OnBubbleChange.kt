/*
 * Data class carrying one mutable isShow flag, compared by value.
 */
package com.renlarel.together.lovecounter.beenlove.event

data class OnBubbleChange(var isShow: Boolean)
