/*
 * Schedules one wake-up alarm for each reminder anniversary read from App.sqliteConnect and
 * remembers which alarms it set. loadReminderDay first cancels the alarms listed in preferences.
 * For each anniversary it then computes the fire time, builds a broadcast PendingIntent to
 * AnniversaryDayReceiver carrying the anniversary id, and sets it. Afterwards it saves the request
 * code and id pairs so the next call can cancel them. createPendingIntent serves both scheduling
 * and cancelling, so a cancel matches an alarm through the same request code and intent.
 */
package com.renlarel.together.lovecounter.beenlove.usercase

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.reciever.AnniversaryDayReceiver
import com.renlarel.together.lovecounter.beenlove.utils.getCalendarByDateAnniversary

import java.util.Calendar

class ReminderUseCaseImpl : ReminderUseCase {
    override fun hasExistsReminder(): Boolean {
        return App.sqliteConnect.hasReminderAnniversaryDay()
    }

    override fun loadReminderDay(context: Context) {
        try {
            val builder = StringBuilder()
            val listAnniversary = App.sqliteConnect.getListReminderAnniversaryDay()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            cancelAllPendingIntent(context, alarmManager)
            for (anniversary in listAnniversary) {
                // The stored date is "MM/dd"; resultCal.day is its next occurrence as "MM/dd/yyyy".
                val calendarAnniversary = getCalendarByDateAnniversary(anniversary.resultCal.day)
                // Moves the alarm earlier by the anniversary's time value in hours, e.g. a time of
                // 24 fires one day before.
                calendarAnniversary.add(Calendar.HOUR_OF_DAY, -anniversary.time)
                // If that moment has already passed, the alarm moves to the same moment next year.
                if (calendarAnniversary.timeInMillis < Calendar.getInstance().timeInMillis) {
                    calendarAnniversary.add(Calendar.YEAR, 1)
                }

                // The request code is id + 1, so id 0 gets request code 1, and distinct ids give
                // distinct PendingIntents.
                val requestCode = anniversary.id + 1
                val idAnniversary = anniversary.id
                // Saved as "requestCode-idAnniversary|" so the alarms can be cancelled later
                builder.append(requestCode).append("-").append(idAnniversary).append("|")

                val pendingIntent = createPendingIntent(context, requestCode, idAnniversary)
                alarmManager.cancel(pendingIntent)
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendarAnniversary.timeInMillis, pendingIntent)
            }

            // Replaces the previous list; if an exception is thrown earlier, this is skipped and
            // the old list stays stored.
            ShareHelper.instance.put("key_save_pending_intent_id", builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun cancelAllPendingIntent(context: Context, alarmManager: AlarmManager) {
        val listRequestCode = ShareHelper.instance["key_save_pending_intent_id", ""]
        // A value like "2-1|3-2|" splits into "2-1", "3-2" and a trailing empty string, which is
        // skipped.
        if (listRequestCode.isNotEmpty() && listRequestCode.contains("|")) {
            val arrayRequest = listRequestCode.split("|").toTypedArray()
            for (request in arrayRequest) {

                if (request.isEmpty()) {
                    continue
                }
                val arrayValue = request.split("-").toTypedArray()
                val requestCode = Integer.parseInt(arrayValue.first())
                val idAnniversary = Integer.parseInt(arrayValue.last())
                val pendingIntent = createPendingIntent(context, requestCode, idAnniversary)
                alarmManager.cancel(pendingIntent)
            }
        }
    }

    private fun createPendingIntent(context: Context, requestCode: Int, idAnniversary: Int): PendingIntent {
        val intent = Intent(context, AnniversaryDayReceiver::class.java)
        intent.putExtra("ID", idAnniversary)
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
        // with the new id.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
