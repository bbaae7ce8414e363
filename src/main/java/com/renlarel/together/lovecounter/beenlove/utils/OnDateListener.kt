/*
 * Single callback delivering the chosen date as a string.
 */
package com.renlarel.together.lovecounter.beenlove.utils

interface OnDateListener {
    fun onDateSelected(newDate: String)
}
