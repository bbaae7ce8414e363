/*
 * Implements the storage contract on a BaseSqlite database with a story table and an anniversary
 * table. Each method opens the database, runs one query or write, then closes the cursor and
 * database in a finally block, so no connection is held between calls. Rows become entities
 * through createStory and createAnni, which depend on the column order in the projection arrays.
 * Exceptions are swallowed and turn into empty lists, null, false, -1 or onError.
 * putStartDayOfLove links the anniversary methods to a preference that remembers which row holds
 * the start day of love.
 */
package com.renlarel.together.lovecounter.beenlove.sqlite

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import com.base.data.ShareHelper
import com.base.helper.post
import com.base.sqlite.BaseSqlite
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_TIME_REMINDER_START_DAY_OF_LOVE
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.ui.dialog.EventAnniversary
import com.renlarel.together.lovecounter.beenlove.utils.calResultAnniversary
import com.renlarel.together.lovecounter.beenlove.utils.getAnniversaryFormatDate
import com.renlarel.together.lovecounter.beenlove.utils.getCalendarByDate
import java.util.Calendar

/**
 * Exposes BaseSqlite's db property to this file; callers null-check it after openDB and return
 * their empty result when it is null.
 */
private fun BaseSqlite.getDb() = db

class SqliteConnectImpl : BaseSqlite("db.sqlite"), SqliteConnect {
    companion object {
        private const val TAB_STORY = "story"
        private const val TAB_ANNIVERSARY_DAY = "anniversary"
    }

    /**
     * Projection for story queries; the order must stay id, title, date, body, background because
     * createStory reads columns by index 0 to 4.
     */
    private val buildStory = arrayOf(
        "id", "title", "date", "body", "background"
    )

    /**
     * Projection for anniversary queries, read by index in createAnni, so reordering it would
     * shift every field.
     */
    private val buildAnniversaryDay = arrayOf(
        "id", "name", "date", "reminder", "time"
    )
    /**
     * Only the id column, which is enough for hasReminderAnniversaryDay to test whether any row
     * matches.
     */
    private val buildReminderAnniDay = arrayOf(
        "id"
    )

    /**
     * Returns all stories with the highest id first; an empty table gives an empty list, and on an
     * exception the rows read so far are still returned.
     */
    override fun getListStory(): ArrayList<Story> {
        val list = ArrayList<Story>()
        var cursor: Cursor? = null
        try {
            openDB()
            val db = getDb() ?: return list
            cursor = db.query(
                TAB_STORY,
                buildStory,
                null,
                null,
                null,
                null,
                "id desc"
            )
            if (cursor == null || cursor.count <= 0) {
                return list
            }
            while (cursor.moveToNext()) {
                list.add(cursor.createStory())
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
            closeDB()
        }
        return list
    }

    /**
     * Returns the new story's id by re-reading the newest row through getLastStory, which opens
     * and closes the database itself; -1 means no database, a failed insert, an exception, or no
     * row found afterwards.
     */
    override fun addStory(item: Story): Int {
        try {
            openDB()
            val db = getDb() ?: return -1
            val insert = db.insert(TAB_STORY, null, item.createValues())
            if (insert != -1L) {
                return getLastStory()?.id ?: -1
            }
        } catch (e: Exception) {
            return -1
        } finally {
            closeDB()
        }
        return -1
    }

    /**
     * Overwrites the row whose id equals item.id; nothing is reported back and errors are ignored.
     */
    override fun editStory(item: Story) {
        try {
            openDB()
            val db = getDb() ?: return
            db.update(
                TAB_STORY,
                item.createValues(),
                "id=?",
                arrayOf(item.id.toString())
            )
        } catch (e: Exception) {
        } finally {
            closeDB()
        }
    }

    /**
     * True only when at least one row was removed; an unknown id or an exception gives false.
     */
    override fun delStory(id: Int): Boolean {
        try {
            openDB()
            val db = getDb() ?: return false
            return db.delete(TAB_STORY, "id = ?", arrayOf("$id")) > 0
        } catch (e: Exception) {
        } finally {
            closeDB()
        }
        return false
    }

    /**
     * Ordering by id desc with limit 1 yields the row with the highest id, or null when the table
     * is empty or the query fails.
     */
    override fun getLastStory(): Story? {
        var cursor: Cursor? = null
        try {
            openDB()
            val db = getDb() ?: return null
            cursor = db.query(
                TAB_STORY,
                buildStory,
                null,
                null,
                null,
                null,
                "id desc",
                "1"
            )
            if (cursor == null || cursor.count <= 0 || !cursor.moveToFirst()) {
                return null
            }
            return cursor.createStory()
        } catch (e: Exception) {
            return null
        } finally {
            cursor?.close()
            closeDB()
        }
    }

    override fun getListAnniversaryDay(): ArrayList<AnniversaryDay> {
        val list = ArrayList<AnniversaryDay>()
        var cursor: Cursor? = null
        try {
            openDB()
            val db = getDb() ?: return list
            cursor = db.query(
                TAB_ANNIVERSARY_DAY,
                buildAnniversaryDay,
                null,
                null,
                null,
                null,
                "id desc"
            )
            if (cursor == null || cursor.count <= 0) {
                return list
            }
            while (cursor.moveToNext()) {
                list.add(cursor.createAnni())
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
            closeDB()
        }
        // Re-sorts ascending by resultCal.count; sortBy is stable, so equal counts keep the
        // newest-first query order. Example: counts 30, 5, 5 for ids 3, 2, 1 become id 2, id 1, id
        // 3.
        if (list.size > 1) {
            list.sortBy {
                it.resultCal.count
            }
        }
        return list
    }

    /**
     * onSuccess gets the row id returned by insert; a -1 insert leads to onError directly, while a
     * null database or an exception reaches the onError call after the finally block.
     */
    override fun addAnniversaryDay(item: AnniversaryDay, callback: SqliteConnect.OnQueryResult?) {
        try {
            openDB()
            val db = getDb()
            if (db != null) {
                val insert = db.insert(TAB_ANNIVERSARY_DAY, null, item.createValues())
                if (insert > -1) {
                    callback?.onSuccess(insert)
                } else {
                    callback?.onError()
                }
                // Returning here keeps the fallback onError below from also running after an
                // insert attempt.
                return
            }
        } catch (e: Exception) {
        } finally {
            closeDB()
        }
        // No database available or the insert threw
        callback?.onError()
    }

    /**
     * onSuccess receives the number of updated rows, so an id that matches nothing still reports
     * success with 0; an exception sets failed so onError runs after the database is closed.
     */
    override fun editAnniversaryDay(item: AnniversaryDay, callback: SqliteConnect.OnQueryResult?) {
        var failed = false
        try {
            openDB()
            val db = getDb() ?: return
            val update = db.update(
                TAB_ANNIVERSARY_DAY,
                item.createValues(),
                "id = ?",
                arrayOf(item.id.toString())
            )
            if (update > -1) {
                callback?.onSuccess(update.toLong())
            } else {
                callback?.onError()
            }
        } catch (e: Exception) {
            failed = true
        } finally {
            closeDB()
        }
        if (failed) {
            callback?.onError()
        }
    }

    /**
     * As in editAnniversaryDay, onSuccess gets the deleted row count, which is 0 for an unknown
     * id, and an exception is reported through onError after the finally block.
     */
    override fun delAnniversaryDay(id: Int, callback: SqliteConnect.OnQueryResult?) {
        var failed = false
        try {
            openDB()
            val db = getDb()
            if (db != null) {
                val del = db.delete(TAB_ANNIVERSARY_DAY, "id = ?", arrayOf(id.toString()))
                if (del > -1) {
                    callback?.onSuccess(del.toLong())
                } else {
                    callback?.onError()
                }
            }
            closeDB()
        } catch (e: Exception) {
            failed = true
        } finally {
            closeDB()
        }
        if (failed) {
            callback?.onError()
        }
    }

    /**
     * Same newest-row lookup as getLastStory, on the anniversary table.
     */
    override fun getLastAnniversary(): AnniversaryDay? {
        var cursor: Cursor? = null
        try {
            openDB()
            val db = getDb() ?: return null
            cursor = db.query(
                TAB_ANNIVERSARY_DAY,
                buildAnniversaryDay,
                null,
                null,
                null,
                null,
                "id desc",
                "1"
            )
            if (cursor == null || cursor.count <= 0 || !cursor.moveToFirst()) {
                return null
            }
            return cursor.createAnni()
        } catch (e: Exception) {
            return null
        } finally {
            cursor?.close()
            closeDB()
        }
    }

    /**
     * Returns reminder rows, highest id first, limited to those whose date passes the
     * calResultAnniversary check below.
     */
    override fun getListReminderAnniversaryDay(): ArrayList<AnniversaryDay> {
        val list = ArrayList<AnniversaryDay>()
        var cursor: Cursor? = null
        try {
            openDB()
            val db = getDb() ?: return list
            cursor = db.query(
                TAB_ANNIVERSARY_DAY,
                buildAnniversaryDay,
                "reminder = ?",
                arrayOf("1"),
                null,
                null,
                "id desc"
            )
            if (cursor == null || cursor.count <= 0) {
                return list
            }
            while (cursor.moveToNext()) {
                // Column 2 is the date; a row whose computed count is 0 or less is skipped before
                // createAnni builds it.
                val cr = calResultAnniversary(cursor.getString(2))
                if (cr.count > 0) {
                    list.add(cursor.createAnni())
                }
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
            closeDB()
        }
        return list
    }

    /**
     * True when at least one row has reminder 1; the rows themselves are never read.
     */
    override fun hasReminderAnniversaryDay(): Boolean {
        var cursor: Cursor? = null
        try {
            openDB()
            val db = getDb() ?: return false
            cursor = db.query(
                TAB_ANNIVERSARY_DAY,
                buildReminderAnniDay,
                "reminder = ?",
                arrayOf("1"),
                null,
                null,
                "id desc"
            )
            if (cursor == null || cursor.count <= 0) {
                return false
            }
            return true
        } catch (e: Exception) {
        } finally {
            cursor?.close()
            closeDB()
        }
        return false
    }

    /**
     * Looks up one row by id, returning null when none matches or the query fails.
     */
    override fun getAnniversary(id: Long): AnniversaryDay? {
        var cursor: Cursor? = null
        try {
            openDB()
            val db = getDb() ?: return null
            cursor = db.query(
                TAB_ANNIVERSARY_DAY,
                buildAnniversaryDay,
                "id = ?",
                arrayOf(id.toString()),
                null,
                null,
                "id desc"
            )
            if (cursor == null || cursor.count <= 0) {
                return null
            }
            cursor.moveToFirst()
            return cursor.createAnni()
        } catch (e: Exception) {
        } finally {
            cursor?.close()
            closeDB()
        }
        return null
    }

    /**
     * Keeps one anniversary row for this year's occurrence of the start day of love, remembering
     * its id in the "default" preferences under key_id_start_love.
     */
    override fun putStartDayOfLove(context: Context, date: String) {
        val startDateOfLove = getCalendarByDate(date)
        // Moves the parsed date into the current year, so a start date from an earlier year
        // becomes this year's anniversary with the same month and day.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        startDateOfLove.set(Calendar.YEAR, year)
        val textDate = getAnniversaryFormatDate(startDateOfLove)
        // A missing preferences file, a missing key or a value that is not a number all yield -1,
        // meaning no anniversary row is known yet.
        val anniId = try {
            val preferences: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                (preferences.getString("key_id_start_love", "-1") ?: "").toInt()
            } else {
                -1
            }
        } catch (e: Exception) {
            -1
        }
        // Inserts a row with reminder 1 and the default reminder time; the id is stored and the
        // event posted only once the inserted row can be read back.
        if (anniId == -1) {
            val title = context.getString(R.string.title_of_day_love_anniversary)
            val anni = AnniversaryDay(-1, title, textDate, 1, DEFAULT_TIME_REMINDER_START_DAY_OF_LOVE)
            addAnniversaryDay(anni, object : SqliteConnect.OnQueryResult {
                override fun onSuccess(id: Long) {
                    val anniInsert = getAnniversary(id) ?: return
                    ShareHelper.getInstance().put(
                        "key_id_start_love",
                        id
                    )
                    post(EventAnniversary(anniInsert))
                }

                override fun onError() {
                }
            })
            return
        }
        //Edit
        val anni = getAnniversary(anniId.toLong())
        // The stored row gets the new date and initResultCal is called before it is saved and
        // posted; editAnniversaryDay gets no callback, so the event is posted whatever the
        // update's outcome.
        if (anni != null) {
            anni.date = textDate
            anni.initResultCal()
            editAnniversaryDay(anni)
            post(EventAnniversary(anni))
        } else {
            // The stored id matches no row, so the preference is reset to -1 and the method is
            // called again with the same date.
            ShareHelper.getInstance().put(
                "key_id_start_love",
                -1
            )
            putStartDayOfLove(context, date)
        }
    }
}
