/*
 * Drives MainActivity's story page under Robolectric. start() stores preferences and a
 * start-of-love date 100 days back, builds the activity and opens the story tab. Each test then
 * clicks through the real fragments and dialogs and checks toasts, list rows, database rows,
 * copied image files, scheduled alarms and notifications. The helpers find the pages inside
 * MainStoryFragment's child fragment manager, read the story list as title/count pairs, and build
 * dates relative to today. The lists load on other threads, as the third test checks, so every UI
 * step is followed by idle(), which advances the main looper and gives those threads real time to
 * finish.
 */
package com.renlarel.together.lovecounter.beenlove

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnect
import com.renlarel.together.lovecounter.beenlove.ui.dialog.AddAnniversaryDialog
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmDeleteDialog
import com.renlarel.together.lovecounter.beenlove.ui.dialog.StoryMenuDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.MainStoryFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary.AnniversaryFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.StoryFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.addstory.AddStoryFragment
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.view.Switch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Calendar

/** Story page (MainActivity pager page 0): stories, anniversaries and their reminder alarms. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp") // room for every row of the lists
class StoriesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Puts the app's preferences into ShareHelper's map under "default" before the put below
        // and before the activity is built.
        ShareHelper.instance.hasPref["default"] = app.getSharedPreferences(app.packageName, 0)
        ShareHelper.instance.put("key_show_spotlight", false)
        // What the guide does on its last step: the start-of-love anniversary, 100 days ago.
        App.sqliteConnect.putStartDayOfLove(app, day(-100, "MM/dd/yyyy"))
        // setup() takes the activity through create, start and resume to visible, so its views
        // exist for the findViewById calls that follow.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.im_story).performClick()
        idle()
    }

    @Test
    fun storiesAreAddedEditedAndDeleted() {
        val stories = page<StoryFragment>()
        stories.mRoot.findViewById<View>(R.id.fab_add).performClick()
        idle()
        // An empty title is refused with a toast, and AddStoryFragment stays in place, which is
        // why the next line can still fetch it with addStory().
        click(addStory().mRoot, R.id.cad_ok)
        assertEquals(app.getString(R.string.add_story_erorr_title), ShadowToast.getTextOfLatestToast())

        saveStory(addStory(), "Met", day(-10))
        stories.mRoot.findViewById<View>(R.id.fab_add).performClick()
        idle()
        // The bytes are arbitrary; the file only has to exist so the story has something to copy.
        val image = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Hands the fragment a gallery result directly, as if the picker had returned this file's
        // Uri.
        addStory().onActivityResult(AddStoryFragment.REQ_PICK_GALLERY, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        saveStory(addStory(), "Trip", day(5))
        // Expected count texts: a story 5 days ahead uses prefix_count_story_before with "5", and
        // one 10 days back uses prefix_count_story_zero with "10".
        val toGo = app.getString(R.string.prefix_count_story_before, "5")
        val ago = app.getString(R.string.prefix_count_story_zero, "10")

        // Trip, dated later, is listed above Met.
        assertEquals(listOf("Trip" to toGo, "Met" to ago), rows(stories))
        val copy = App.sqliteConnect.getListStory().first { it.title == "Trip" }.background
        // The stored background is a copy under the app's package directory, and the picked source
        // file is left in place.
        assertTrue(copy.contains(app.packageName) && File(copy).exists() && File(image.path).exists())

        // An image added while editing belongs to the shown story too: deleting it removes the copy.
        row(stories, 1).performClick()
        // Row 1 is Met; rl_edit in its menu reopens AddStoryFragment for that story.
        click(ShadowDialog.getLatestDialog() as StoryMenuDialog, R.id.rl_edit)
        idle()
        val image2 = File(app.cacheDir, "photo2.png").apply { writeBytes(byteArrayOf(4, 5)) }
        addStory().onActivityResult(AddStoryFragment.REQ_PICK_GALLERY, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image2)))
        // A null date leaves edt_date untouched, so the renamed story keeps its date and its "10"
        // count.
        saveStory(addStory(), "First met", null)
        assertEquals(listOf("Trip" to toGo, "First met" to ago), rows(stories))
        val added = App.sqliteConnect.getListStory().first { it.title == "First met" }.background

        // A long press asks for confirmation; cad_delete removes the story from both the list and
        // the database.
        row(stories, 1).performLongClick()
        click(ShadowDialog.getLatestDialog() as ConfirmDeleteDialog, R.id.cad_delete)
        idle()
        assertEquals(listOf("Trip" to toGo), rows(stories))
        assertEquals(listOf("Trip"), App.sqliteConnect.getListStory().map { it.title })
        // Only the deleted story's image copy goes; Trip's copy, checked next, must survive.
        assertFalse(File(added).exists())
        assertTrue(File(copy).exists())
    }

    @Test
    fun anniversaryRemindersSetAlarmsAndNotify() {
        val anniversaries = page<AnniversaryFragment>()
        anniversaries.mRoot.findViewById<View>(R.id.fab_add).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AddAnniversaryDialog
        // With no name, saving is refused with error_empty and the dialog stays open.
        click(dialog, R.id.cad_change)
        assertEquals(app.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // A reminder a week before a day only 3 days away is refused.
        dialog.findViewById<TextView>(R.id.tv_date).text = day(3)
        click(dialog, R.id.sw_reminder)
        idle()
        // Positions in re_list_time map to lead times, as the alarms below show: 1 is 2 hours, 2
        // is 1 day and 5 is a week (168 h).
        dialog.findViewById<RecyclerView>(R.id.re_list_time).findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        assertEquals(app.getString(R.string.error_select_reminder), ShadowToast.getTextOfLatestToast())

        // The date picker opens from the dialog's date field.
        click(dialog, R.id.tv_date)
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("Datepickerdialog"))

        // Trip is 10 days ahead and uses position 2, so its reminder is 24 hours before that day's
        // midnight.
        saveAnniversary(dialog, "Trip", 10, 2)
        anniversaries.mRoot.findViewById<View>(R.id.fab_add).performClick()
        dialog = ShadowDialog.getLatestDialog() as AddAnniversaryDialog
        saveAnniversary(dialog, "Gift", 20, 1)

        // 1 day before the trip, 2 hours before the gift, and the start-of-love day's week before.
        val hour = 3600_000L
        // scheduledAlarms comes from Robolectric's shadow AlarmManager.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // The start-of-love day was 100 days ago, so its next anniversary is a year on:
        // midnight(-100, 1) minus 168 h. Both lists are sorted because the order of scheduling is
        // not checked.
        val expected = listOf(midnight(10) - 24 * hour, midnight(20) - 2 * hour, midnight(-100, 1) - 168 * hour)
        assertEquals(expected.sorted(), alarms.map { it.triggerAtTime }.sorted())

        val trip = App.sqliteConnect.getListAnniversaryDay().first { it.name == "Trip" }
        // Sends Trip's PendingIntent directly instead of moving the clock to its trigger time.
        alarms.first { it.triggerAtTime == expected[0] }.operation!!.send()
        idle()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification id is the anniversary id plus 1100; for example, id 3 gives 1103.
        assertNotNull(notifications.getNotification(trip.id + 1100))

        // This is the id of the start-of-love anniversary, or -1 when the key is absent.
        val startId = ShareHelper.instance["key_id_start_love", -1]
        val list = anniversaries.mRoot.findViewById<RecyclerView>(R.id.re_list)
        // Finds the row by its title text, so the check does not depend on where that row sorts;
        // first() throws if no row matches.
        val position = (0 until list.adapter!!.itemCount).first {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name).text == app.getString(R.string.title_of_day_love_anniversary)
        }
        // A long press on this row only toasts not_delete_item_start_love, and the row stays in
        // the database.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cad_container).performLongClick()
        assertEquals(app.getString(R.string.not_delete_item_start_love), ShadowToast.getTextOfLatestToast())
        assertNotNull(App.sqliteConnect.getAnniversary(startId.toLong()))
    }

    @Test
    fun storyAndAnniversaryListsLoadOffTheMainThread() {
        val db = App.sqliteConnect
        val threads = mutableListOf<Thread>()
        // Kotlin delegation forwards every SqliteConnect call to db, and only the two list loads
        // are overridden to record the calling thread.
        App.sqliteConnect = object : SqliteConnect by db {
            override fun getListStory() = db.getListStory().also { threads += Thread.currentThread() }
            override fun getListAnniversaryDay() = db.getListAnniversaryDay().also { threads += Thread.currentThread() }
        }
        // A new activity is built after the swap, so its loads go through the wrapper.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(R.id.im_story).performClick()
        idle()
        // At least two loads (stories and anniversaries) are needed, and none may have run on the
        // main looper's thread.
        assertTrue(threads.size >= 2 && threads.none { it == Looper.getMainLooper().thread })
    }

    private fun saveStory(fragment: AddStoryFragment, title: String, date: String?) {
        fragment.mRoot.findViewById<EditText>(R.id.edt_title).setText(title)
        date?.let { fragment.mRoot.findViewById<EditText>(R.id.edt_date).setText(it) }
        click(fragment.mRoot, R.id.cad_ok)
        idle()
    }

    /**
     * Clicking the switch toggles it, so it is clicked only when off; the first dialog in the test
     * already had it switched on. The final assert confirms that the save was accepted and the
     * dialog closed.
     */
    private fun saveAnniversary(dialog: AddAnniversaryDialog, name: String, inDays: Int, timeIndex: Int) {
        dialog.findViewById<EditText>(R.id.edt_name).setText(name)
        dialog.findViewById<TextView>(R.id.tv_date).text = day(inDays)
        if (!dialog.findViewById<Switch>(R.id.sw_reminder).isChecked) click(dialog, R.id.sw_reminder)
        idle()
        dialog.findViewById<RecyclerView>(R.id.re_list_time).findViewHolderForAdapterPosition(timeIndex)!!.itemView.performClick()
        click(dialog, R.id.cad_change)
        idle()
        assertFalse(dialog.isShowing)
    }

    /**
     * The pages live in MainStoryFragment's child fragment manager, not the activity's; first()
     * throws if either lookup finds nothing.
     */
    private inline fun <reified T> page(): T =
        activity.supportFragmentManager.fragments.filterIsInstance<MainStoryFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<T>().first()

    /**
     * The cast throws if another fragment holds R.id.fr_replace.
     */
    private fun addStory() = activity.supportFragmentManager.findFragmentById(R.id.fr_replace) as AddStoryFragment

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, and !! then
     * throws; the tall screen qualifier keeps every row bound.
     */
    private fun row(stories: StoryFragment, position: Int) =
        stories.mRoot.findViewById<RecyclerView>(R.id.re_list_story).findViewHolderForAdapterPosition(position)!!.itemView

    private fun rows(stories: StoryFragment) = (0 until stories.mRoot.findViewById<RecyclerView>(R.id.re_list_story).adapter!!.itemCount).map {
        row(stories, it).let { v -> v.findViewById<TextView>(R.id.tv_title).text.toString() to v.findViewById<TextView>(R.id.tv_count_date).text.toString() }
    }

    private fun click(dialog: android.app.Dialog, id: Int) = dialog.findViewById<View>(id).performClick()

    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()

    /** A day counted from today, in the shown format (or [pattern]). */
    private fun day(offset: Int, pattern: String? = null): String {
        val cal = Calendar.getInstance().apply { add(Calendar.DATE, offset) }
        return if (pattern == null) formatDatePreview(cal) else java.text.SimpleDateFormat(pattern).format(cal.time)
    }

    /**
     * Gives epoch millis of local midnight on the day offset days from today, moved by years; for
     * example, midnight(10) - 24 h is midnight 9 days ahead.
     */
    private fun midnight(offset: Int, years: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.DATE, offset)
        add(Calendar.YEAR, years)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Each of the 60 rounds advances the main looper's clock by 100 ms and sleeps 10 ms of real
     * time so worker threads can post back. That adds up to 6 s of looper time and about 0.6 s of
     * wall time.
     */
    private fun idle() {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
