/*
 * Immutable wrapper holding one AnniversaryDay, compared by value as a data class.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay

data class EventAnniversary(val item: AnniversaryDay)
