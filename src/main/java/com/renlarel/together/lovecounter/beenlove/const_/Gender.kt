/*
 * Genders, each pairing an icon, a title read once at enum initialization, and an HTML-entity
 * symbol.
 */
package com.renlarel.together.lovecounter.beenlove.const_

import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource

enum class Gender(val iconId: Int, val title: String, @get:JvmName("symbolsOf") val symbols: String) {
    MALE(R.drawable.ic_male,getStringResource(R.string.gender_male),"&#9794;"),
    FEMALE(R.drawable.ic_female,getStringResource(R.string.gender_female),"&#9792;"),
    GAY(R.drawable.ic_gay,getStringResource(R.string.gender_gay),"&#9891;"),
    LESS(R.drawable.ic_less,getStringResource(R.string.gender_less),"&#9890;");

    /**
     * The property getter is renamed to symbolsOf so that this function can take the JVM name
     * getSymbols without a clash.
     */
    fun getSymbols() = symbols
}
