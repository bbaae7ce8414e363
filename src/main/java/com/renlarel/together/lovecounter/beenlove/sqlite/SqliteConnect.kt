/*
 * Declares the storage contract for stories and anniversary days: list, add, edit, delete and
 * fetch the newest row, plus reminder queries and saving the start day of love. Anniversary writes
 * report their outcome through an optional callback instead of a return value.
 */
package com.renlarel.together.lovecounter.beenlove.sqlite

import android.content.Context
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.Story

interface SqliteConnect {

    /**
     * Callback for anniversary writes; the number passed to onSuccess is whatever the
     * implementation reports, either a new row id or a count of affected rows.
     */
    interface OnQueryResult {
        fun onSuccess(id: Long)
        fun onError()
    }

    fun getListStory(): ArrayList<Story>

    fun addStory(item: Story): Int

    fun editStory(item: Story)

    fun delStory(id: Int): Boolean

    fun getLastStory(): Story?

    fun getListAnniversaryDay(): ArrayList<AnniversaryDay>

    fun addAnniversaryDay(item: AnniversaryDay, callback: OnQueryResult? = null)

    fun editAnniversaryDay(item: AnniversaryDay, callback: OnQueryResult? = null)

    fun delAnniversaryDay(id: Int, callback: OnQueryResult? = null)

    fun getLastAnniversary(): AnniversaryDay?

    fun getListReminderAnniversaryDay(): ArrayList<AnniversaryDay>

    fun hasReminderAnniversaryDay(): Boolean

    fun getAnniversary(id: Long): AnniversaryDay?

    fun putStartDayOfLove(context: Context, date: String)
}
