/*
 * Converts between entities and database rows: createValues builds the ContentValues used for
 * inserts and updates, and the Cursor readers build entities from the projection order.
 */
package com.renlarel.together.lovecounter.beenlove.sqlite

import android.content.ContentValues
import android.database.Cursor
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.Story

/**
 * id is not put, so an update keyed on id leaves the key unchanged.
 */
fun AnniversaryDay.createValues(): ContentValues {
    val value = ContentValues()
    value.put("name", name)
    value.put("date", date)
    value.put("reminder", reminder)
    value.put("time", time)
    return value
}

fun Story.createValues(): ContentValues {
    val value = ContentValues()
    value.put("title", title)
    value.put("date", date)
    value.put("body", body)
    value.put("background", background)
    return value
}

/**
 * Reads by position, so the cursor must use the id, name, date, reminder, time projection;
 * createStory likewise expects id, title, date, body, background.
 */
fun Cursor.createAnni(): AnniversaryDay {
    val id = getInt(0)
    val name = getString(1)
    val date = getString(2)
    val reminder = getInt(3)
    val time = getInt(4)
    return AnniversaryDay(id, name, date, reminder, time)
}

fun Cursor.createStory(): Story {
    val id = getInt(0)
    val title = getString(1)
    val date = getString(2)
    val body = getString(3)
    val background = getString(4)
    return Story(id, title, date, body, background)
}
