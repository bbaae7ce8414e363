/*
 * Labels that WrapAnniversaryDay attaches to an AnniversaryDay; NORMAL is its default.
 */
package com.renlarel.together.lovecounter.beenlove.entity

enum class TypeAnniversaryDay {
    FULLY_HEADER_MARGIN,
    FULLY_HEADER_START_DAY_OF_LOVE_MARGIN,
    FULLY_HEADER_START_DAY_OF_LOVE,
    UPCOMING_HEADER,
    UPCOMING_MARGIN,
    START_DAY_OF_LOVE,
    NORMAL
}
