/*
 * Declares the conversion of a list of AnniversaryDay entries into a list of WrapAnniversaryDay
 * items.
 */
package com.renlarel.together.lovecounter.beenlove.utils.anniversary

import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.WrapAnniversaryDay

interface AnniversaryUseCase {

    fun prepareList(list: List<AnniversaryDay>): List<WrapAnniversaryDay>
}
