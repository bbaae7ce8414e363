package com.renlarel.together.lovecounter.beenlove

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.ui.guild.GuideActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as the launcher does (App from the manifest, then the launcher activity), lets
 * its route run and prints the screen that shows with its visible texts. The README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private lateinit var app: Application

    @Before
    fun useThisTestsStore() {
        app = RuntimeEnvironment.getApplication()
        // The one ShareHelper outlives each test's App: point it at this test's store.
        ShareHelper.instance.hasPref["default"] = app.getSharedPreferences(app.packageName, 0)
    }

    @Test
    fun firstStartShowsGuide() {
        assertEquals(GuideActivity::class.java, launch().javaClass)
    }

    @Test
    fun laterStartShowsMain() {
        ShareHelper.instance.put("key_fist_use", false)
        assertEquals(MainActivity::class.java, launch().javaClass)
    }

    private fun launch(): Activity {
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown: Activity? = null
        while (intent != null) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            shown = Robolectric.buildActivity(activityClass, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            intent = shadowOf(app).nextStartedActivity
        }
        println("Screen: ${shown!!.javaClass.simpleName}")
        printTexts(shown.window.decorView)
        return shown
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
