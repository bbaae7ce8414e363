/*
 * Holds one anniversary result: its day text, weekday text and a count.
 */
package com.renlarel.together.lovecounter.beenlove.utils

data class ResultAnniversary(val day: String, val dayOfWeek: String, val count: Int)
