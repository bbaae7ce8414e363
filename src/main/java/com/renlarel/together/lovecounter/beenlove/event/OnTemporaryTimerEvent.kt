/*
 * Data class holding timeLeft as a read-only string, compared by value.
 */
package com.renlarel.together.lovecounter.beenlove.event

data class OnTemporaryTimerEvent(val timeLeft: String)
