/*
 * Declares how notifications are built for a channel id: a general notification, a reminder for a
 * single anniversary day, and a default notification.
 */
package com.renlarel.together.lovecounter.beenlove.utils.notification

import android.app.Notification
import android.content.Context
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay

interface NotificationBuilder {

    fun createNotification(context: Context, channelId: String): Notification

    fun createAnniversaryNotification(
        context: Context,
        anniversaryDay: AnniversaryDay,
        channelId: String
    ): Notification

    fun createDefaultNotification(context: Context, channelId: String): Notification
}
