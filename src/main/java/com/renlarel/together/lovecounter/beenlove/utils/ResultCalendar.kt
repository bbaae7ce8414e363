/*
 * Holds a calendar date as three separate strings: month, day and year.
 */
package com.renlarel.together.lovecounter.beenlove.utils

data class ResultCalendar(val month: String, val day: String, val year: String)
