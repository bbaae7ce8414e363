/*
 * A mutable pair of a name and an integer value.
 */
package com.renlarel.together.lovecounter.beenlove.entity

data class Time(var name: String, var value: Int)
