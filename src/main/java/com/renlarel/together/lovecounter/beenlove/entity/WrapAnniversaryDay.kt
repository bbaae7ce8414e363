/*
 * Pairs an AnniversaryDay with its TypeAnniversaryDay label, NORMAL by default.
 */
package com.renlarel.together.lovecounter.beenlove.entity

data class WrapAnniversaryDay(
    var data: AnniversaryDay,
    var type: TypeAnniversaryDay = TypeAnniversaryDay.NORMAL
){
    /**
     * Matches only when the label and the wrapped day are both equal.
     */
    fun equals(other: WrapAnniversaryDay): Boolean {
        return type == other.type && data == other.data
    }
}
