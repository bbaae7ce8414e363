/*
 * Carries a mutable key string and a color int that defaults to -1.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnChangeColor(var key: String, var color: Int = -1)
