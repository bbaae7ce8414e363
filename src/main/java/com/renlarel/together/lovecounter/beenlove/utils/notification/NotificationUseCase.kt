package com.renlarel.together.lovecounter.beenlove.utils.notification

import android.content.Context

/**
 * Decides when the counter notification and the lock service are shown, from the stored settings.
 */
interface NotificationUseCase {
    fun hasUseLockService(): Boolean

    fun hasUseForegroundNotification(): Boolean

    fun hasEnableShowNotification(context: Context): Boolean

    fun pushNotification(context: Context)

    fun cancelNotification(context: Context, isFullScreenNotification: Boolean)

    fun loadSettingNotification(context: Context)

    fun gotoSettingApps(context: Context)
}
