/*
 * Wraps each anniversary day and assigns item types in three passes that can overwrite each other.
 * The first pass marks the stored start-of-love day, the second marks the first item as a header,
 * and the third marks the last item that shares the first item's count. The start-of-love id is
 * read once from the default preferences when the object is created, so an existing instance does
 * not see later changes to that preference.
 */
package com.renlarel.together.lovecounter.beenlove.utils.anniversary

import android.content.SharedPreferences
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.TypeAnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.WrapAnniversaryDay

@Suppress("UNCHECKED_CAST")
class AnniversaryUseCaseImpl : AnniversaryUseCase {

    /**
     * Falls back to -1 when the preference is absent or is not a whole number.
     */
    private val idStartDayOfLove: Int = readPref("key_id_start_love", -1)

    // Reads a value stored as a string in the default preferences and converts it to T; falls back to default
    private inline fun <reified T> readPref(key: String, default: T): T {
        val shareHelper = ShareHelper.instance
        return try {
            val preferences: SharedPreferences? = shareHelper.hasPref["default"]
            if (preferences != null) {
                val value = preferences.getString(key, default.toString()) ?: ""
                // Stored values are strings and are parsed according to the reified type's Java
                // class name. A failing parse, such as "abc" for Int, throws, and the catch
                // returns default.
                when (T::class.java.canonicalName) {
                    "java.lang.Integer" -> value.toInt() as T
                    "java.lang.Float" -> value.toFloat() as T
                    "java.lang.Boolean" -> value.toBoolean() as T
                    "java.lang.Long" -> value.toLong() as T
                    "java.lang.Double" -> value.toDouble() as T
                    else -> value as T
                }
            } else {
                default
            }
        } catch (e: Exception) {
            default
        }
    }

    override fun prepareList(list: List<AnniversaryDay>): List<WrapAnniversaryDay> {
        val wrapList = mutableListOf<WrapAnniversaryDay>().apply {
            list.forEach {
                add(WrapAnniversaryDay(it))
            }
        }
        // The order matters because each pass may overwrite a type set earlier. If the first item
        // is the start-of-love day, it goes from START_DAY_OF_LOVE to
        // FULLY_HEADER_START_DAY_OF_LOVE, and it may then change again in findMargin.
        findStartDayOfLove(wrapList)
        findUpcomingHeader(wrapList)
        findMargin(wrapList)
        return wrapList
    }

    private fun findUpcomingHeader(wrapList: MutableList<WrapAnniversaryDay>) {
        // Expects a non-empty list, since first() throws on an empty one.
        wrapList.first().apply {
            type = if (data.id == idStartDayOfLove) {
                TypeAnniversaryDay.FULLY_HEADER_START_DAY_OF_LOVE
            } else {
                TypeAnniversaryDay.UPCOMING_HEADER
            }
        }
    }

    private fun findMargin(wrapList: MutableList<WrapAnniversaryDay>) {
        // Counts every item whose count equals the first item's, wherever it sits. Counts [3,3,10]
        // give a size of 2, so the second item becomes UPCOMING_MARGIN. Counts [3,10] give a size
        // of 1, so the first item itself gets a FULLY_HEADER margin type.
        val currentCount = wrapList.first().data.resultCal.count
        val listUpcoming = mutableListOf<WrapAnniversaryDay>()
        wrapList.forEach {
            if (it.data.resultCal.count == currentCount) {
                listUpcoming.add(it)
            }
        }
        val size = listUpcoming.size
        wrapList.lastOrNull { it.data.resultCal.count == currentCount }?.apply {
            type = if (size == 1) {
                if (data.id == idStartDayOfLove) {
                    TypeAnniversaryDay.FULLY_HEADER_START_DAY_OF_LOVE_MARGIN
                } else {
                    TypeAnniversaryDay.FULLY_HEADER_MARGIN
                }
            } else {
                TypeAnniversaryDay.UPCOMING_MARGIN
            }
        }
    }

    private fun findStartDayOfLove(wrapList: MutableList<WrapAnniversaryDay>) {
        // Only the first item with the matching id is marked.
        wrapList.firstOrNull {
            it.data.id == idStartDayOfLove
        }?.apply {
            type = TypeAnniversaryDay.START_DAY_OF_LOVE
        }
    }
}
