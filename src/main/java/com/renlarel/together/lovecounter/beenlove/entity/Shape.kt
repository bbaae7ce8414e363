/*
 * Immutable pairing of a shape name with its resource id.
 */
package com.renlarel.together.lovecounter.beenlove.entity

data class Shape(
    val name: String,
    val resourceId: Int)
