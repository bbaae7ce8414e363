/*
 * Reapplies the notification settings through NotificationUseCaseImpl when the broadcast's action
 * equals this receiver's fully qualified class name. Any other action, or a null context, is
 * ignored.
 */
package com.renlarel.together.lovecounter.beenlove.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCaseImpl

class RestartLockServiceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent?.action == "com.renlarel.together.lovecounter.beenlove.reciever.RestartLockServiceReceiver") {
            NotificationUseCaseImpl().loadSettingNotification(context)
        }
    }
}
