/*
 * Data class holding one read-only isUseTemporary flag, compared by value.
 */
package com.renlarel.together.lovecounter.beenlove.event

data class OnTemporaryEvent(val isUseTemporary: Boolean)
