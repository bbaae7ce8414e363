/*
 * Contract for checking stored anniversary reminders and scheduling their alarms.
 */
package com.renlarel.together.lovecounter.beenlove.usercase

import android.content.Context

interface ReminderUseCase {
    fun hasExistsReminder(): Boolean
    fun loadReminderDay(context: Context)
}
