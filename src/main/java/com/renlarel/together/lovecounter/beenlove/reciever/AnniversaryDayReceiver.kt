/*
 * Posts a reminder notification for one anniversary when its broadcast arrives. onReceive reads
 * the "ID" int extra, loads the matching AnniversaryDay through SqliteConnectImpl, and passes it
 * with the context to pushNotificationReminder, which builds the notification on
 * ANNIVERSARY_CHANNEL_ID and posts it. A missing extra (read as -1), an unknown record or a null
 * context ends the work with nothing shown.
 */
package com.renlarel.together.lovecounter.beenlove.reciever

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.renlarel.together.lovecounter.beenlove.const_.ANNIVERSARY_CHANNEL_ID
import com.renlarel.together.lovecounter.beenlove.const_.ANNIVERSARY_NOTIFICATION_ID
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnectImpl
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationBuilderImpl

class AnniversaryDayReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val id: Int = intent.getIntExtra("ID", -1)
            if (id != -1) {
                val sqliteDatabase = SqliteConnectImpl()
                val anniversaryDay: AnniversaryDay? = sqliteDatabase.getAnniversary(id.toLong())
                if (anniversaryDay != null) {
                    context?.let {
                        pushNotificationReminder(it, anniversaryDay)
                    }
                }
            }
        }
    }

    private fun pushNotificationReminder(context: Context, reminder: AnniversaryDay) {
        val notificationBuilder = NotificationBuilderImpl()
        // The safe cast yields null if the service is not a NotificationManager, and then notify
        // is skipped.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val notification = notificationBuilder.createAnniversaryNotification(
            context,
            reminder,
            ANNIVERSARY_CHANNEL_ID
        )
        // Offsetting by ANNIVERSARY_NOTIFICATION_ID gives each anniversary its own notification
        // id. Posting the same anniversary again replaces its earlier notification.
        notificationManager?.notify(reminder.id + ANNIVERSARY_NOTIFICATION_ID, notification)
    }
}
