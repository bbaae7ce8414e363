/*
 * Drives the lock-screen feature under Robolectric. setUp seeds the shared store with a start date
 * nine days back and two partners, so every day count the tests read is "10". The lock service is
 * built and started through Robolectric controllers, and idle advances the main looper by hand so
 * that delayed work runs. The screen-off broadcast goes to the application, so the service's
 * receiver can start the lock activity. The other tests flip the lock, notification and bubble
 * flags and check the results: the foreground notification, stop requests, the stored style and
 * the overlay windows.
 */
package com.renlarel.together.lovecounter.beenlove

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.event.OnBubbleChange
import com.renlarel.together.lovecounter.beenlove.reciever.LockReceiver
import com.renlarel.together.lovecounter.beenlove.ui.lockscreen.LockScreenActivity
import com.renlarel.together.lovecounter.beenlove.ui.lockscreen.LockService
import com.renlarel.together.lovecounter.beenlove.ui.lockstyle.LockStyleActivity
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCaseImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LockTest {
    /**
     * Each test gets its own application instance, which is why setUp points ShareHelper at this
     * one's preferences again.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The one ShareHelper outlives each test's App: point it at this test's store.
        ShareHelper.instance.hasPref["default"] = app.getSharedPreferences(app.packageName, 0)
        // Together since 9 days ago: day 10, counted inclusively.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -9) }
        // The date is formatted as MM/dd/yyyy with Locale.US so the digits stay ASCII under any
        // default locale. The start day plus nine days back gives the "10" that the tests assert.
        ShareHelper.instance.put("status", "{\"date\":\"${SimpleDateFormat("MM/dd/yyyy", Locale.US).format(start.time)}\"}")
        // Partners are stored as JSON strings with name and gender. The notification test reads
        // these names back from the notification layout.
        ShareHelper.instance.put("firstUser", "{\"name\":\"Anna\",\"gender\":\"0\"}")
        ShareHelper.instance.put("secondUser", "{\"name\":\"Ben\",\"gender\":\"1\"}")
    }

    /**
     * Advances the main looper's virtual clock by the given seconds and runs every message due in
     * that span. With 0 it runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Brings up the lock screen the way the device would. It enables the lock flag, starts the
     * service and lets its delayed setup run. It then locks the keyguard, broadcasts screen-off
     * and builds the activity from the intent the receiver started. The service is destroyed
     * before returning, so the caller owns only the activity controller.
     */
    private fun openLockScreen(): ActivityController<LockScreenActivity> {
        ShareHelper.instance.put("key_enable_lock", true)
        // startCommand(0, 1) passes no flags and start id 1.
        val service = Robolectric.buildService(LockService::class.java).create().startCommand(0, 1)
        // The service must have gone to the foreground with notification id 1001.
        assertEquals(1001, shadowOf(service.get()).lastForegroundNotificationId)
        // Three seconds of virtual time let the service's delayed work, including its screen
        // receiver registration, run before the broadcast arrives.
        idle(3)
        // The screen goes off and the keyguard locks.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        // nextStartedActivity pops the latest start request. If nothing was started it is null,
        // and the !! below fails the test.
        val started = shadowOf(app).nextStartedActivity
        service.destroy()
        assertEquals(LockScreenActivity::class.java.name, started.component!!.className)
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // for the caller.
        return Robolectric.buildActivity(LockScreenActivity::class.java, started).setup().also { idle() }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun lockOnShowsLockScreenOnScreenOffAndSwipeUnlocks() {
        val controller = openLockScreen()
        val activity = controller.get()
        // Counted inclusively: a start nine days back shows day 10.
        assertEquals("10", activity.findViewById<TextView>(R.id.tv_day_count)!!.text.toString())
        // The style fits the screen: the last row, the zodiac chip, is not squeezed.
        val zodiac = activity.findViewById<TextView>(R.id.tv_female_zodiac)!!
        // The w360dp-h640dp qualifier measures the layout at that screen size. lineHeight is the
        // least height one line of text needs.
        assertTrue(zodiac.height >= zodiac.lineHeight)

        val container = activity.findViewById<View>(R.id.fr_replace_view)!!
        val t = SystemClock.uptimeMillis()
        // A horizontal drag from x 10 to x 300 at y 100, 20 ms apart, dispatched straight to the
        // container.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250f, 100f, 0))
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300f, 100f, 0))
        // Two seconds let any delayed finish after the swipe run.
        idle(2)
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun lockOffServiceStopsItself() {
        ShareHelper.instance.put("key_enable_lock", false)
        val service = Robolectric.buildService(LockService::class.java).create().startCommand(0, 1)
        // Started with startForegroundService, it must go to the foreground before it stops.
        assertEquals(1001, shadowOf(service.get()).lastForegroundNotificationId)
        // nextStoppedService records that the service asked to stop itself right after going to
        // the foreground.
        assertEquals(LockService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        // Destroyed before its delayed registration, it leaves no screen receiver behind.
        idle(3)
        // registeredReceivers lists the broadcast receivers still registered with the application.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is LockReceiver })
    }

    @Test
    fun styleTapStoresLockStyle() {
        val controller = Robolectric.buildActivity(LockStyleActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.re_list_lock)!!
        // measure(0, 0) uses UNSPECIFIED specs. The fixed 480×1600 layout then makes the list bind
        // rows, so position 2 has a view holder.
        list.measure(0, 0)
        list.layout(0, 0, 480, 1600)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The tap on position 2 stores layout_lock_3's resource id as a decimal string. The empty
        // string is the default when the key is unset.
        assertEquals(R.layout.layout_lock_3.toString(), ShareHelper.instance["key_lock_style", ""])
        controller.destroy()
    }

    @Test
    fun loadSettingNotificationPostsOrCancelsCounter() {
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        ShareHelper.instance.put("key_enable_notification", true)
        NotificationUseCaseImpl().loadSettingNotification(app)
        // contentView is the notification's RemoteViews. apply inflates it into a real view tree
        // so that its TextViews can be read.
        val view = manager.getNotification(1001).contentView.apply(app, FrameLayout(app))
        assertEquals("10", view.findViewById<TextView>(R.id.tv_count_day).text.toString())
        assertEquals("Anna", view.findViewById<TextView>(R.id.tv_nick_male).text.toString())
        assertEquals("Ben", view.findViewById<TextView>(R.id.tv_nick_female).text.toString())

        ShareHelper.instance.put("key_enable_notification", false)
        NotificationUseCaseImpl().loadSettingNotification(app)
        // With the flag off, the second call removes notification 1001, so the manager returns
        // null.
        assertNull(manager.getNotification(1001))
    }

    @Test
    fun restartBroadcastFromOnDestroyStartsServiceAgain() {
        ShareHelper.instance.put("key_enable_lock", true)
        // Creates and destroys the service with the lock flag on, so that its onDestroy path runs.
        Robolectric.buildService(LockService::class.java).create().destroy()
        // One second lets the restart broadcast be delivered and the service be started again.
        idle(1)
        assertEquals(LockService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun bubbleShowsOnTrueAndGoesOnFalse() {
        // Grants the overlay permission that adding the bubble window depends on.
        ShadowSettings.setCanDrawOverlays(true)
        ShareHelper.instance.put("key_enable_bubble", true)
        val service = Robolectric.buildService(LockService::class.java).create()
        // The shadow of the service's WindowManager, whose views list holds every view added as a
        // window.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        // post delivers the event to its subscribers; the service shows the bubble on true.
        post(OnBubbleChange(true))
        // single() also checks that exactly one overlay view was added.
        assertEquals("10", windows.views.single().findViewById<TextView>(R.id.tv_count_day).text.toString())
        post(OnBubbleChange(false))
        assertTrue(windows.views.isEmpty())
        // With the lock screen off as well, the service stops.
        assertEquals(LockService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
    }
}
