/*
 * Walks through the first-run guide, the pass-code screen and the splash routing. Guide tests fill
 * each partner step by writing into its text fields and pressing next. step returns the root view
 * of whichever fragment now fills the container, so after each idle it sees the next step.
 * Pass-code tests find keypad keys by searching the window for clickable groups whose first child
 * is a TextView, then press them by label. Results are read back from the JSON strings in
 * ShareHelper, from the anniversary table and from the activities Robolectric records as started.
 */
package com.renlarel.together.lovecounter.beenlove

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.data.ShareHelper
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.ui.crop.CropActivity
import com.renlarel.together.lovecounter.beenlove.ui.guild.GuideActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.passcode.PassCodeActivity
import com.renlarel.together.lovecounter.beenlove.ui.splash.SplashActivity
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.travijuu.numberpicker.library.NumberPicker
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start path as a user meets it: the guide's three steps, skip, the pass code and the
 * migration the splash runs.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointPrefsAtThisApp() {
        // The one ShareHelper outlives each test's App: point it at this test's store.
        ShareHelper.instance.hasPref["default"] = app.getSharedPreferences(app.packageName, 0)
    }

    @Test
    fun guideFinishedStoresUsersStatusAndStartOfLove() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // The first call fills the first partner and the second call the second. The birthday is
        // typed as dd/MM/yyyy and stored as MM/dd/yyyy: 14/02/1990 becomes 02/14/1990.
        fillUser(guide, "Tom", "14/02/1990")
        fillUser(guide, "Anna", "01/03/1992")
        step(guide).apply {
            // The step opens on today, counted as day 1.
            assertEquals("1", findViewById<TextView>(R.id.tv_count_day).text.toString())
            // The three pickers choose 14 February 2020, with month 2 standing for February.
            findViewById<NumberPicker>(R.id.num_m).value = 2
            findViewById<NumberPicker>(R.id.num_d).value = 14
            findViewById<NumberPicker>(R.id.num_y).value = 2020
            findViewById<View>(R.id.rp_next).performClick()
        }
        idle()
        // Cancelling the dialog shown after the last step goes on to the main screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cad_cancel).performClick()

        // The avatar is empty because none was picked.
        assertEquals(listOf("Tom", "", "02/14/1990"), listOf("name", "avatar", "birthday").map { stored("firstUser", it) })
        assertEquals("Anna", stored("secondUser", "name"))
        // The status date is stored without a leading zero on the month: "2/14/2020".
        assertEquals("2/14/2020", stored("status", "date"))
        assertEquals("false", ShareHelper.instance["key_fist_use", ""])
        // single() also checks that exactly one anniversary row was written.
        val start = App.sqliteConnect.getListAnniversaryDay().single()
        // The row's name, its MM/dd date and its time field.
        assertEquals(listOf("Start of love", "02/14", 168), listOf(start.name, start.date, start.time))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun avatarPickedThroughCropIsACentredSquareStoredWithTheUser() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        idle()
        step(guide).findViewById<View>(R.id.ll_change_avatar).performClick()
        val toCrop = shadowOf(guide).nextStartedActivityForResult
        // CropActivity is built from the very intent the guide requested for a result.
        val crop = Robolectric.buildActivity(CropActivity::class.java, toCrop.intent).setup().get()
        val picked = File(app.cacheDir, "picked.png")
        // Writes a 30×20 PNG into the cache directory for the crop to read.
        picked.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the crop's own pick request with the file's Uri, as an image picker would.
        shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Hands the crop's result back to the guide as the answer to its request.
        shadowOf(guide).receiveResult(toCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        fillUser(guide, "Tom", "14/02/1990")

        val path = shadowOf(crop).resultIntent.getStringExtra("extrasData")!!
        assertEquals(path, stored("firstUser", "avatar"))
        // A centred square from 30×20 takes the shorter edge, so it is 20×20.
        assertEquals(listOf(20, 20), BitmapFactory.decodeFile(path).let { listOf(it.width, it.height) })
    }

    @Test
    fun emptyNicknameIsRefused() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        idle()
        // Next is pressed with the nickname field still empty.
        step(guide).findViewById<View>(R.id.rp_next).performClick()
        assertEquals(app.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast())
        // Nothing is stored, so ShareHelper returns the empty default.
        assertEquals("", ShareHelper.instance["firstUser", ""])
    }

    @Test
    fun skipStoresDefaultsAndToday() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        fillUser(guide, "Tom", "14/02/1990")
        // Skip keeps the first partner already filled and fills the rest with defaults.
        step(guide).findViewById<View>(R.id.rp_skip).performClick()

        assertEquals("Tom", stored("firstUser", "name"))
        assertEquals("Female", stored("secondUser", "name"))
        assertEquals(getCurrentDate(), stored("status", "date"))
        // The anniversary row's date matches the first five characters of today's date string.
        assertEquals(getCurrentDate().substring(0, 5), App.sqliteConnect.getListAnniversaryDay().single().date)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun passCodeCreatedOnlyWhenBothEntriesMatch() {
        // With extrasCreateNew set to true, the screen creates a code, which must be entered
        // twice.
        val intent = Intent(app, PassCodeActivity::class.java).putExtra("extrasCreateNew", true)
        val pass = Robolectric.buildActivity(PassCodeActivity::class.java, intent).setup().get()
        // The first entry; the idle lets the screen switch to asking for the confirmation.
        press(pass, "1234")
        idle()
        // A mismatch shows the confirm error and stores no code.
        press(pass, "1235")
        assertEquals(app.getString(R.string.error_pass_confirm), pass.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("", ShareHelper.instance["key_pass_lock", ""])

        // After the error, a fresh pair of matching entries is entered.
        press(pass, "1234")
        idle()
        press(pass, "1234")
        assertEquals("1234", ShareHelper.instance["key_pass_lock", ""])
        assertEquals(Activity.RESULT_OK, shadowOf(pass).resultCode)
        assertTrue(pass.isFinishing)
    }

    @Test
    fun splashWithPassCodeUnlocksOnlyWithTheRightCode() {
        // First use is done and the pass code is on, so the splash routes to the pass-code screen.
        ShareHelper.instance.put("key_fist_use", false)
        ShareHelper.instance.put("key_enable_pass_code", true)
        ShareHelper.instance.put("key_pass_lock", "1234")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PassCodeActivity::class.java.name, next.component!!.className)
        val pass = Robolectric.buildActivity(PassCodeActivity::class.java, next).setup().get()

        press(pass, "1111")
        assertEquals(app.getString(R.string.error_pass), pass.findViewById<TextView>(R.id.tv_title).text)
        // A wrong code starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
        // The delete key takes the 9 back out.
        press(pass, "9")
        // Non-digit input is pressed as one key by its label.
        press(pass, app.getString(R.string.start_delete))
        press(pass, "1234")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashMigratesOldStoredShapeIds() {
        ShareHelper.instance.put("key_fist_use", false)
        // The status holds a numeric shape id and no name; the splash must add shapeBLMName.
        ShareHelper.instance.put("status", "{\"date\":\"02/14/2020\",\"shapeBLM\":\"2131231030\"}")
        // The stored value is ava_shape_3's resource id, which the splash rewrites as the name
        // "ava_shape_3".
        ShareHelper.instance.put("firstUser", "{\"name\":\"Tom\",\"shapeImage\":\"${R.drawable.ava_shape_3}\"}")
        // A user already stored by name keeps it.
        ShareHelper.instance.put("secondUser", "{\"name\":\"Anna\",\"shapeImageName\":\"ava_shape_5\"}")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()

        // Checked against the rewritten JSON text.
        assertTrue(ShareHelper.instance["status", ""].contains("\"shapeBLMName\":\"wave_shape_1\""))
        assertTrue(ShareHelper.instance["firstUser", ""].contains("\"shapeImageName\":\"ava_shape_3\""))
        assertTrue(ShareHelper.instance["secondUser", ""].contains("\"shapeImageName\":\"ava_shape_5\""))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Parses the stored JSON. getString throws when the field is missing, which fails the test.
     */
    private fun stored(key: String, field: String) = JSONObject(ShareHelper.instance[key, ""]).getString(field)

    /**
     * Five seconds of virtual time, enough for the guide's step transitions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /**
     * The fragment's root view; the cast to BaseFragment fails if the container holds some other
     * fragment.
     */
    private fun step(guide: GuideActivity): View =
        (guide.supportFragmentManager.findFragmentById(R.id.fr_replace_container) as BaseFragment<*, *>).mRoot

    /** Fills one partner's step as a user does; the date picker's choice is typed into its field. */
    private fun fillUser(guide: GuideActivity, name: String, birthday: String) {
        idle()
        step(guide).apply {
            findViewById<TextView>(R.id.edt_nickname).text = name
            findViewById<TextView>(R.id.tv_date).text = birthday
            findViewById<View>(R.id.rp_next).performClick()
        }
        idle()
    }

    /** Presses keypad keys: the digits one by one, or the one key labelled [input]. */
    private fun press(pass: Activity, input: String) {
        // All digits means each digit is its own key. An empty input passes all() and so presses
        // nothing.
        val labels = if (input.all { it.isDigit() }) input.map { it.toString() } else listOf(input)
        // getValue throws when no key carries that label.
        labels.forEach { label -> keys(pass.window.decorView).getValue(label).performClick() }
    }

    /** The keypad's keys by the text of their first child. */
    private fun keys(root: View): Map<String, View> = when {
        // A clickable group whose first child is a TextView is taken as one key, and its children
        // are not searched further.
        root is ViewGroup && root.hasOnClickListeners() && root.getChildAt(0) is TextView ->
            mapOf((root.getChildAt(0) as TextView).text.toString() to root)
        // Merges the children's maps; when two keys share a label, the later one wins.
        root is ViewGroup -> (0 until root.childCount).map { keys(root.getChildAt(it)) }.fold(mapOf()) { a, b -> a + b }
        else -> emptyMap()
    }
}
