/*
 * Runs as a foreground service holding the screen on and off receiver and the floating day-count
 * bubble. onCreate registers for events, starts the bubble manager, whose callback draws the
 * bubble from saved settings, and schedules the receiver. Each start command posts the foreground
 * notification, then either loads reminders or, when hasUseLockService is false, stops again.
 * Bubble toggles arrive as OnBubbleChange events. Task removal schedules an alarm restart, and
 * destruction sends a delayed broadcast to RestartLockServiceReceiver.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockscreen

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.base.data.ShareHelper
import com.base.extends_.inflate
import com.base.helper.registerEvent
import com.base.helper.unregisterEvent
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.KEY_ENABLE_LOCK
import com.renlarel.together.lovecounter.beenlove.event.OnBubbleChange
import com.renlarel.together.lovecounter.beenlove.reciever.LockReceiver
import com.renlarel.together.lovecounter.beenlove.reciever.RestartLockServiceReceiver
import com.renlarel.together.lovecounter.beenlove.ui.splash.SplashActivity
import com.renlarel.together.lovecounter.beenlove.usercase.ReminderUseCase
import com.renlarel.together.lovecounter.beenlove.usercase.ReminderUseCaseImpl
import com.renlarel.together.lovecounter.beenlove.utils.checkDraw
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.mathCountDate
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCase
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCaseImpl
import com.renlarel.together.lovecounter.beenlove.utils.parserStatus
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.BubblesManager
import com.txusballesteros.bubbles.OnInitializedCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LockService : Service(), OnInitializedCallback {
    private var bubbleManager: BubblesManager? = null
    private var currentBubble: BubbleLayout? = null
    private var notificationUseCase: NotificationUseCase? = null
    private var receiver: LockReceiver? = null
    private var reminderUseCase: ReminderUseCase? = null
    /**
     * Tied to the thread that constructs the service, the main thread, and used only for the
     * delayed receiver registration that onDestroy clears.
     */
    private val lockHandler = Handler()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    companion object {
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, LockService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, LockService::class.java))
        }
    }

    override fun onInitialized() {
        // Once the bubble manager is ready, applies the saved bubble setting, false if never set,
        // through the same path as a live toggle.
        onBubbleChange(OnBubbleChange(ShareHelper.instance["key_enable_bubble", false]))
    }

    /**
     * The bubble shows the day count over other apps; tapping it opens the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBubbleChange(event: OnBubbleChange) {
        // Any existing bubble is removed first, so at most one is shown and a repeated show event
        // redraws it with the current count.
        currentBubble?.let { bubbleManager?.removeBubble(it) }
        currentBubble = null
        // If show is requested but checkDraw fails, neither branch runs and the service keeps
        // going without a bubble.
        if (event.isShow && checkDraw(this)) {
            currentBubble = (inflate(R.layout.layout_bubble) as BubbleLayout).apply {
                // Counts from the saved status date to today; when nothing is saved, the status is
                // parsed from an empty JSON object.
                findViewById<TextView>(R.id.tv_count_day).text = mathCountDate(parserStatus(ShareHelper.instance["status", "{}"]).date, getCurrentDate())
                setOnClickListener { startActivity(Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }
            bubbleManager?.addBubble(currentBubble!!, 0, 200)
        } else if (!event.isShow && !ShareHelper.instance[KEY_ENABLE_LOCK, false]) {
            // With the lock screen off too, nothing keeps the service: the same rule as onStartCommand.
            stop(this)
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerEvent()
        // The callback is set before initialize so that onInitialized can restore the saved
        // bubble.
        bubbleManager = BubblesManager.Builder(this).setInitializationCallback(this).build()
        bubbleManager?.initialize()
        registerLockScreen()
        initNotification()
    }


    override fun onTaskRemoved(rootIntent: Intent?) {
        // Swiping the app away schedules a fresh start three seconds later through an alarm.
        restartService()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * If neither the lock screen nor the bubble is on, the service stops itself right after
     * posting the foreground notification, which startForegroundService requires.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (notificationUseCase?.hasUseLockService() == true) {
            pushForegroundNotification()
            reminderAnniversaryDay()
        } else {
            pushForegroundNotification()
            stop(this)
        }
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }


    override fun onDestroy() {
        notificationUseCase?.cancelNotification(context = this, isFullScreenNotification = true)
        super.onDestroy()
        unregisterEvent()
        lockHandler.removeCallbacksAndMessages(null)
        unregisterLockScreen()
        bubbleManager?.recycle()
        // A fresh Handler is used so the clearing above does not cancel this. The broadcast goes
        // out one second later even when the service stopped itself from onStartCommand or
        // onBubbleChange.
        Handler().postDelayed({
            sendBroadcast(Intent(this, RestartLockServiceReceiver::class.java).setAction(RestartLockServiceReceiver::class.java.name))
        }, 1000)
    }

    /**
     * SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime. Registration
     * happens three seconds after creation, unless the service is destroyed first.
     */
    private fun registerLockScreen() {
        lockHandler.postDelayed({
            receiver = LockReceiver()
            registerReceiver(receiver, IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
            })
        }, 3000)

    }

    private fun unregisterLockScreen() {
        // receiver is still null when the service is destroyed within three seconds of creation,
        // before registration ran.
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is logged and ignored.
            try {
                unregisterReceiver(receiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        receiver = null
    }

    private fun restartService(delay: Long = 3000) {
        val intent = Intent(applicationContext, javaClass)
        intent.setPackage(packageName)
        val pendingIntent: PendingIntent = PendingIntent.getService(
            applicationContext,
            1,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val alarmService = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device.
        // Since API 19 set is inexact, so the restart may come later than the delay.
        alarmService.set(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + delay,
            pendingIntent
        )
    }

    private fun pushForegroundNotification() {
        notificationUseCase?.pushNotification(this)
    }

    private fun initNotification() {
        // Created once and kept, since both onStartCommand and onDestroy use it.
        if (notificationUseCase == null) {
            notificationUseCase = NotificationUseCaseImpl()
        }
    }

    private fun reminderAnniversaryDay() {
        // Created on first use; reminders are reloaded on every start command where the lock
        // service is in use.
        if (reminderUseCase == null) {
            reminderUseCase = ReminderUseCaseImpl()
        }
        reminderUseCase?.loadReminderDay(this)
    }
}
