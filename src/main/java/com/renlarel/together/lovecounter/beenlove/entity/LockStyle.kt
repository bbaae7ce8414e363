/*
 * Pairs a layout id and preview with an in-use flag, default false.
 */
package com.renlarel.together.lovecounter.beenlove.entity

data class LockStyle(var idlayout: Int, var preview: String, var isUse: Boolean = false)
