/*
 * Holds one anniversary, deriving resultCal from the date string at construction; its equals
 * overload compares every field except id.
 */
package com.renlarel.together.lovecounter.beenlove.entity

import com.renlarel.together.lovecounter.beenlove.utils.ResultAnniversary
import com.renlarel.together.lovecounter.beenlove.utils.calResultAnniversary
import java.io.Serializable

data class AnniversaryDay(
    var id: Int, var name: String, var date: String, var reminder: Int,
    var time: Int = -1,
    var resultCal: ResultAnniversary = calResultAnniversary(date)
) : Serializable {

    /**
     * date is mutable, so call this after changing it or resultCal stays stale.
     */
    fun initResultCal() {
        resultCal = calResultAnniversary(date)
    }

    fun equals(other: AnniversaryDay): Boolean {
        return (resultCal == other.resultCal
                && name == other.name
                && date == other.date
                && reminder == other.reminder
                && time == other.time)
    }
}
