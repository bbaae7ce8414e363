/*
 * Exercises the main counter screen. Each test launches MainActivity, idles the main looper, then
 * clicks views and dialogs as a user would. It checks both the shown text and the JSON kept in the
 * shared preferences. Dialogs are reached through ShadowDialog.getLatestDialog, so every lookup
 * must come after the dialog it targets has opened. The click helper idles after each press so
 * that the next dialog is ready. The prefs getter returns the same SharedPreferences the @Before
 * hook installs in ShareHelper, which lets assertions read the raw stored strings. launch turns
 * the tutorial off unless a test asks for it.
 */
package com.renlarel.together.lovecounter.beenlove

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_HEART
import com.renlarel.together.lovecounter.beenlove.event.OnTakeScreenShot
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.utils.PATH_SAVE
import com.renlarel.together.lovecounter.beenlove.utils.createDefaultStatus
import com.renlarel.together.lovecounter.beenlove.utils.mathCountDate
import com.renlarel.together.lovecounter.beenlove.view.ColorView
import com.renlarel.together.lovecounter.beenlove.view.IEdit
import com.skydoves.colorpickerview.ColorPickerView
import com.takusemba.spotlight.Spotlight
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import me.itangqi.waveloadingview.WaveLoadingView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/** The main screen (MainActivity page 1): counter, status menu, colours, partners, letter, quote, screenshot, tutorial. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A fresh application per test; prefs() rebinds ShareHelper to it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Valid only after prefs() has installed the store; before that the !! throws.
     */
    private val prefs get() = ShareHelper.instance.hasPref["default"]!!

    @Before
    fun prefs() {
        // The one ShareHelper outlives each test's App: point it at this test's store.
        ShareHelper.instance.hasPref["default"] = app.getSharedPreferences(app.packageName, 0)
    }

    @Test
    fun startDate400DaysAgoIsCounted() {
        // createDefaultStatus builds a status with that date string, stored as JSON under
        // "status".
        ShareHelper.instance.put("status", createDefaultStatus(daysAgo(400)).toJson())
        val activity = launch()
        // The wave counts both ends (the first day is day 1); the clock card counts 365-day years, 30-day months.
        assertEquals("401", activity.findViewById<WaveLoadingView>(R.id.waveLoadingView).getCenterTitle())
        // 400 days = 365 + 30 + 5, so the card shows 1 year, 1 month and 5 days.
        assertEquals(listOf("1", "1", "5"), listOf(R.id.tv_year, R.id.tv_mouth, R.id.tv_day).map { text(activity, it) })
        // The tests run in New York time: a span over the spring-forward change is still whole days.
        assertEquals("31", mathCountDate("03/01/2026", "03/31/2026"))
    }

    @Test
    fun statusMenuChangesTitleAndStartDate() {
        val activity = launch()
        val wave = activity.findViewById<WaveLoadingView>(R.id.waveLoadingView)
        // Tapping the wave opens the status menu.
        wave.performClick()
        click(ShadowDialog.getLatestDialog(), R.id.rl_change_top_title)
        val titleDialog = ShadowDialog.getLatestDialog()
        // The title contains quote marks, to check that they survive the JSON store and show as
        // typed.
        titleDialog.findViewById<IEdit>(R.id.edt).setText("Us \"two\"")
        click(titleDialog, R.id.cad_change)
        assertEquals("Us \"two\"", JSONObject(prefs.getString("status", "")!!).getString("titleTop"))
        assertEquals("Us \"two\"", wave.getTopTitle())

        wave.performClick()
        click(ShadowDialog.getLatestDialog(), R.id.rl_change_date)
        // The picker is shown as a fragment. Committing the pending transaction lets
        // findFragmentByTag find it.
        activity.supportFragmentManager.executePendingTransactions()
        val picker = activity.supportFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        val start = Calendar.getInstance().apply { add(Calendar.DATE, -9) }
        // The month is Calendar's zero-based value, in the form the picker takes.
        picker.onDayOfMonthSelected(start[Calendar.YEAR], start[Calendar.MONTH], start[Calendar.DAY_OF_MONTH])
        // Delivers the picked date to the screen's listener, as the picker's OK does.
        picker.notifyOnDateListener()
        idle()
        // daysAgo(9) uses the default locale and MM/dd/yyyy, the form the status date must be
        // stored in.
        assertEquals(daysAgo(9), JSONObject(prefs.getString("status", "")!!).getString("date"))
        assertEquals("10", wave.getCenterTitle())
        // Nine days back: the wave shows 10 inclusive, and the card shows 0 years, 0 months and 9
        // days.
        assertEquals("9", text(activity, R.id.tv_day))
    }

    @Test
    fun heartColourIsChosenOrCancelled() {
        val activity = launch()
        val heart = activity.findViewById<ImageView>(R.id.im_heart)
        // Picks a colour as a touch on the picker does; returns the colour the dialog shows as chosen.
        fun pick(color: Int, button: Int): Int {
            heart.performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            val picker = dialog.findViewById<ColorPickerView>(R.id.colorPickerView)
            // setPureColor moves the picker without notifying listeners. fireColorListener then
            // reports the colour as coming from the user (fromUser true).
            picker.setPureColor(color)
            picker.fireColorListener(color, true)
            // The tests compare against the colour the swatch shows, not against the colour they
            // requested.
            val shown = dialog.findViewById<ColorView>(R.id.card_color_selected).cardBackgroundColor.defaultColor
            click(dialog, button)
            return shown
        }
        val chosen = pick(Color.BLUE, R.id.cad_choose)
        // Checks that the pick really changed the colour away from the default.
        assertNotEquals(DEFAULT_COLOR_HEART, chosen)
        assertEquals(chosen.toString(), prefs.getString("heart_icon", ""))
        // PorterDuffColorFilter equality compares both the colour and the mode.
        assertEquals(PorterDuffColorFilter(chosen, PorterDuff.Mode.SRC_ATOP), heart.colorFilter)
        // Cancel must leave both the stored value and the tint as the blue pick set them.
        pick(Color.GREEN, R.id.cad_cancel)
        assertEquals(chosen.toString(), prefs.getString("heart_icon", ""))
        assertEquals(PorterDuffColorFilter(chosen, PorterDuff.Mode.SRC_ATOP), heart.colorFilter)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun colourPickerDrawsAndItsSlidersChangeTheColour() {
        val activity = launch()
        activity.findViewById<View>(R.id.im_heart).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val decor = dialog.window!!.decorView
        // Draws the dialog once with native graphics before the sliders are dragged.
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        fun shown() = dialog.findViewById<ColorView>(R.id.card_color_selected).cardBackgroundColor.defaultColor
        slideToMiddle(dialog.findViewById(R.id.alphaSlideBarView))
        // Alpha starts at full. Dragging to the middle of the bar should give about half, so
        // anything from 64 to 192 of 0..255 passes.
        assertTrue(Color.alpha(shown()) in 64..192)
        slideToMiddle(dialog.findViewById(R.id.brightnessSlideView))
        // An HSV value (index 2) below 0.75 shows that the brightness slider darkened the colour.
        assertTrue(FloatArray(3).also { Color.colorToHSV(shown(), it) }[2] < 0.75f)
        val chosen = shown()
        click(dialog, R.id.cad_choose)
        assertEquals(chosen.toString(), prefs.getString("heart_icon", ""))
    }

    @Test
    fun nicknameIsStoredAndSignsTheLetter() {
        val activity = launch()
        // Tapping the first partner's name opens that partner's menu.
        activity.findViewById<View>(R.id.tv_male_name).performClick()
        click(ShadowDialog.getLatestDialog(), R.id.rl_change_nickname)
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<IEdit>(R.id.edt).setText("Romeo \"R\"")
        click(nameDialog, R.id.cad_change)
        // Stored under firstUser.name with the quote marks intact.
        assertEquals("Romeo \"R\"", JSONObject(prefs.getString("firstUser", "")!!).getString("name"))
        assertEquals("Romeo \"R\"", text(activity, R.id.tv_male_name))
        // The letter's text includes the partner's name, so contains is checked rather than
        // equality.
        assertTrue(text(activity, R.id.tv_your).contains("Romeo"))
    }

    @Test
    fun quoteShowsAfterItsConfirm() {
        val activity = launch()
        val button = activity.findViewById<View>(R.id.btnShowQuote)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // The quote dialog opens only after OK on the confirm dialog.
        click(ShadowDialog.getLatestDialog(), R.id.cad_ok)
        val quote = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvQuotes).text.toString()
        // The asset is read as raw text; the shown quote must occur somewhere in it.
        val quotes = app.assets.open("quote/love_quotes.json").bufferedReader().readText()
        assertTrue(quote.isNotEmpty() && quotes.contains(quote))
    }

    @Test
    fun screenshotIsSavedAsPngAndShared() {
        val activity = launch()
        // Posting the event opens the screenshot dialog with its save and share buttons.
        post(OnTakeScreenShot())
        idle()
        // Without the storage permission, save asks for it and the spinner goes away.
        click(ShadowDialog.getLatestDialog(), R.id.cad_save)
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.cad_loading).visibility)
        assertNotNull(shadowOf(activity).lastRequestedPermission)
        // After the grant, the next save passes its permission check and writes the file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(ShadowDialog.getLatestDialog(), R.id.cad_save)
        // The file is written on its own thread; the spinner goes once the write has reported.
        val loading = ShadowDialog.getLatestDialog().findViewById<View>(R.id.cad_loading)
        // This waits on the real clock, because the write runs off the main thread. Each pass
        // sleeps 50 ms, then idles so that the result posted to the main looper runs. After 10
        // seconds it gives up, and the file check below decides.
        val deadline = System.currentTimeMillis() + 10000
        while (loading.visibility != View.GONE && System.currentTimeMillis() < deadline) { Thread.sleep(50); idle() }
        // listFiles returns null when PATH_SAVE is not a directory, and the !! then fails the
        // test.
        assertTrue(File(PATH_SAVE).listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })

        click(ShadowDialog.getLatestDialog(), R.id.cad_share)
        // Sharing starts a chooser. The send intent wrapped in EXTRA_INTENT carries the saved
        // image's Uri in EXTRA_STREAM.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertNotNull(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun tutorialShowsOnTheFirstOpenOnly() {
        val first = launch(tutorial = true)
        val overlay = spotlight(first.window.decorView)
        assertNotNull(overlay)
        assertEquals(first.getString(R.string.spot_wave_title), overlay!!.title.text)
        // Six taps step through and close the overlay; after them no SpotlightView is left in the
        // decor.
        repeat(6) { overlay.performClick() }
        assertNull(spotlight(first.window.decorView))
        // A second launch that allows the tutorial still shows none, because the first showing was
        // recorded.
        assertNull(spotlight(launch(tutorial = true).window.decorView))
    }

    /**
     * Unless tutorial is true, key_show_spotlight is set to false before launch so that the
     * overlay never covers the screen.
     */
    private fun launch(tutorial: Boolean = false): MainActivity {
        if (!tutorial) ShareHelper.instance.put("key_show_spotlight", false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Depth-first search of the view tree for the first SpotlightView. It returns null when none
     * is attached.
     */
    private fun spotlight(view: View): Spotlight.SpotlightView? = when (view) {
        is Spotlight.SpotlightView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { spotlight(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Every dialog click idles two seconds, so a dialog it opens is the latest one by the next
     * lookup.
     */
    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    /** Drags a slider's selector from its right end to the middle, as a finger does. */
    private fun slideToMiddle(bar: View) {
        // All the events share one timestamp and are dispatched straight to the bar.
        val t = SystemClock.uptimeMillis()
        val y = bar.height / 2f
        // Down at width − 1 so that the touch stays inside the bar, then move and up at the
        // middle.
        listOf(MotionEvent.ACTION_DOWN to bar.width - 1f, MotionEvent.ACTION_MOVE to bar.width / 2f, MotionEvent.ACTION_UP to bar.width / 2f)
            .forEach { (action, x) -> bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0)) }
    }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Uses the default locale, unlike LockTest's Locale.US formatter.
     */
    private fun daysAgo(days: Int): String =
        SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().apply { add(Calendar.DATE, -days) }.time)

    /**
     * Each idle advances two seconds of virtual time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}
