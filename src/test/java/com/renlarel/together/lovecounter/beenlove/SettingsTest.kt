/*
 * Checks the settings page of MainActivity. open builds the activity, taps the settings icon to
 * reach the SettingFragment, and keeps the controller and the fragment in fields for the helpers
 * and for tearDown. Each row tap and dialog tap idles the main looper for a second, so dialogs,
 * fragments and posted work settle before the next step. pref reads the stored string, so typed
 * values are checked as text. setUp seeds a fixed start date of 03/25/2020 and turns the tutorial
 * off.
 */
package com.renlarel.together.lovecounter.beenlove

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.base.ads.IapHelperImpl
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_CLOCK_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_LETTER
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.helper.BillingProcessHelper
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeFormatDateDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting.SettingFragment
import com.renlarel.together.lovecounter.beenlove.ui.passcode.PassCodeActivity
import com.renlarel.together.lovecounter.beenlove.ui.splash.SplashActivity
import com.renlarel.together.lovecounter.beenlove.view.Switch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Product id passed to both the purchase record and the purchase callback below.
     */
    private val removeAds = "s2days.been.together.beenlove.lovecounter.remove_ads"
    /**
     * Set by open. tearDown checks that it is initialized before using it.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var fragment: SettingFragment

    @Before
    fun setUp() {
        ShareHelper.instance.hasPref["default"] = app.getSharedPreferences(app.packageName, 0)
        ShareHelper.instance.put("key_show_spotlight", false)
        ShareHelper.instance.put("status", "{\"date\":\"03/25/2020\"}")
    }

    @After
    fun tearDown() {
        // Winds the activity down in lifecycle order: pause, stop, destroy.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    // MainActivity on its settings page (pager page 2)
    private fun open(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        controller.get().findViewById<View>(R.id.im_setting).performClick()
        idle()
        // The first attached SettingFragment; first() throws if the settings page never attached
        // it.
        fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<SettingFragment>().first()
        return controller.get()
    }

    /**
     * Taps a view in the fragment's root by id, then idles one second.
     */
    private fun row(id: Int) = fragment.mRoot.findViewById<View>(id).performClick().also { idle() }
    /**
     * The null default tells an unset key apart from an empty one. Stored ints and booleans come
     * back as text, such as "true".
     */
    private fun pref(key: String) = ShareHelper.instance.hasPref["default"]!!.getString(key, null)
    /**
     * The swatch's colour is the default colour of its card background.
     */
    private fun swatch(id: Int) = fragment.mRoot.findViewById<CardView>(id).cardBackgroundColor.defaultColor
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick().also { idle() }

    @Test
    fun removeAdsFailsWithoutStoreAndOwnedItemHidesBanner() {
        val activity = open()
        row(R.id.rp_remove_ads)
        // With no store reachable, the purchase attempt ends in the IAP error toast.
        assertEquals(app.getString(com.base.R.string.iap_purchase_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, fragment.mRoot.findViewById<View>(R.id.tv_purchased).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(com.base.R.id.rootAdsView).visibility)

        // Owned by test code, then reported the way the billing handler reports a purchase.
        IapHelperImpl(app).onProductPurchased(removeAds)
        // Reflection reads the private billingProcessHelper field and then its private callback,
        // so the test can call the callback directly.
        val helper = SettingFragment::class.java.getDeclaredField("billingProcessHelper").apply { isAccessible = true }.get(fragment)
        val callback = BillingProcessHelper::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(helper)
        (callback as BillingProcessHelper.CallBack).onIapItemPurchase(removeAds)
        idle()
        assertEquals(View.VISIBLE, fragment.mRoot.findViewById<View>(R.id.tv_purchased).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(com.base.R.id.rootAdsView).visibility)
    }

    @Test
    fun rewardedHidingOpensThirtyMinuteWindowWithoutInterstitials() {
        open()
        idle(2)
        val before = System.currentTimeMillis()
        row(R.id.rp_hide_temporary_ads)
        // OK on the confirm dialog starts the temporary ad-hiding flow; the two seconds below let
        // it complete.
        dialogClick(R.id.cad_ok)
        idle(2)
        assertEquals("true", pref("enableTemporaryAds"))
        // The stored start time must be no earlier than the moment taken before the tap.
        assertTrue(pref("lastTimeTemporaryAds")!!.toLong() >= before)

        // Clears the log so that only lines from the next event are checked.
        ShadowLog.clear()
        post(OnActionShowAds(true))
        idle()
        // While the window is open, no line under the ad log tag mentions an interstitial.
        assertTrue(ShadowLog.getLogsForTag("AdStandIn").none { it.msg.contains("interstitial") })

        // Once the 30 minutes have passed, interstitials show again.
        ShareHelper.instance.put("lastTimeTemporaryAds", System.currentTimeMillis() - 31 * 60 * 1000L)
        post(OnActionShowAds(true))
        idle()
        assertTrue(ShadowLog.getLogsForTag("AdStandIn").any { it.msg.contains("interstitial") })
    }

    @Test
    fun colourRowStoresItsKeyAndRepaintsItsSwatch() {
        // Opaque red; toInt keeps the ARGB bits as a negative Int.
        ShareHelper.instance.put("key_color_clock_clock", 0xFFFF0000.toInt())
        open()
        assertEquals(0xFFFF0000.toInt(), swatch(R.id.view_clock_color))
        // The clock colour row is reached through the interface row.
        row(R.id.rp_interface)
        row(R.id.rp_change_clock_clock)
        // Reset, then choose, stores the default colour.
        dialogClick(R.id.btn_reset)
        dialogClick(R.id.cad_choose)
        assertEquals(DEFAULT_COLOR_CLOCK_CLOCK.toString(), pref("key_color_clock_clock"))
        assertEquals(DEFAULT_COLOR_CLOCK_CLOCK, swatch(R.id.view_clock_color))
    }

    @Test
    fun dateFormatChangeReformatsShownDate() {
        val activity = open()
        // The default format shows the day first, so the stored 03/25/2020 appears as 25/03/2020.
        assertEquals("25/03/2020", activity.findViewById<TextView>(R.id.tv_date_save).text.toString())
        row(R.id.rp_change_format_date)
        (ShadowDialog.getLatestDialog() as ChangeFormatDateDialog).onItemClick(View(app), 1)
        dialogClick(R.id.btnChange)
        assertEquals("MM/dd/yyyy", pref("formatPreviewDate"))
        assertEquals("03/25/2020", activity.findViewById<TextView>(R.id.tv_date_save).text.toString())
    }

    @Test
    fun scaleOkStoresScaleAndRestarts() {
        val activity = open()
        row(R.id.rp_change_scale_font)
        idle()
        // The expanded sheet shows its OK button whole.
        val ok = activity.findViewById<View>(R.id.btnOk)
        // The visible rect is as tall as the button only when no part of it is clipped.
        assertEquals(ok.height, Rect().also { ok.getGlobalVisibleRect(it) }.height())
        // A seek bar progress of 70 leads to the stored scale "1.2" checked below.
        activity.findViewById<SeekBar>(R.id.sk_font).progress = 70
        activity.findViewById<View>(R.id.btnOk).performClick()
        assertEquals("1.2", pref("scaleFont"))
        // Pulls the started activities until the queue returns null and keeps the last one, the
        // restart into SplashActivity. last() throws if none was started.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.last()
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun fontPickedInTheDialogIsStoredOnOk() {
        val activity = open()
        row(R.id.rp_change_font)
        val fonts = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.re_list_font)
        // More than one font, so position 1 is not the first entry.
        assertTrue(fonts.adapter!!.itemCount > 1)
        fonts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        activity.findViewById<View>(R.id.btnOk).performClick()
        val font = pref("key_use_font")!!
        // The stored path must not be the default font and must name a file in the fonts asset
        // folder once "fonts/" is stripped.
        assertTrue(font != "fonts/default_font.ttf" && app.assets.list("fonts")!!.contains(font.removePrefix("fonts/")))
    }

    @Test
    fun passCodeSwitchOnlyTurnsOnWhenCreateScreenSucceeds() {
        val activity = open()
        val switch = fragment.mRoot.findViewById<Switch>(R.id.sw_passcode)
        row(R.id.rp_passcode)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PassCodeActivity::class.java.name, request.intent.component!!.className)
        // A cancelled create screen leaves the switch off.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertFalse(switch.isChecked)

        row(R.id.rp_passcode)
        // The second attempt answers RESULT_OK, which turns the switch on and stores the flag.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(switch.isChecked)
        assertEquals("true", pref("key_enable_pass_code"))
    }

    @Test
    fun resetRestoresDefaultColours() {
        // Opaque green as a signed Int. The pass-code flag set below checks that reset leaves
        // non-colour keys alone.
        ShareHelper.instance.put("key_color_letter", 0xFF00FF00.toInt())
        ShareHelper.instance.put("key_enable_pass_code", true)
        open()
        assertEquals(0xFF00FF00.toInt(), swatch(R.id.view_letter_color))
        row(R.id.rp_reset)
        assertEquals(DEFAULT_COLOR_LETTER.toString(), pref("key_color_letter"))
        assertEquals(DEFAULT_COLOR_LETTER, swatch(R.id.view_letter_color))
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast())
        // Only colours are reset: other settings stay.
        assertEquals("true", pref("key_enable_pass_code"))
    }
}
