/*
 * Drives a settings screen: it restores switch states and colour swatches from preferences that
 * keep every value as a string, and wires each row so that it either acts at once (starting or
 * stopping LockService, opening activities, posting event-bus events) or hands the choice to the
 * presenter, which answers through the View methods here. The billing, notification and reward-ad
 * helpers are created in render. The fragment also registers on the event bus there and
 * unregisters in onDestroy, so rows that rely on a helper do nothing until render has run. Results
 * from the passcode and wallpaper screens come back through onActivityResult, while bus events
 * keep the overlay switch, the swatches and the countdown text current.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.View

import com.base.ads.OnPurchaseEvent
import com.base.data.ShareHelper
import com.base.extends_.gone
import com.base.extends_.makeTransition
import com.base.extends_.visible
import com.base.helper.post
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BACKGROUND_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BORDER_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_CLOCK_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_DATE_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_LETTER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TEXT_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TITLE_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.REQ_CHANGE_BACKGROUND
import com.renlarel.together.lovecounter.beenlove.const_.REQ_PASS_CODE
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.event.OnBubbleChange
import com.renlarel.together.lovecounter.beenlove.event.OnChangeBackground
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.event.OnTemporaryTimerEvent
import com.renlarel.together.lovecounter.beenlove.helper.BillingProcessHelper
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelper
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelperImpl
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmEnableForegroundNotificationDialog
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmEnableShowNotificationDialog
import com.renlarel.together.lovecounter.beenlove.ui.lockscreen.LockService
import com.renlarel.together.lovecounter.beenlove.ui.lockstyle.LockStyleActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.passcode.PassCodeActivity
import com.renlarel.together.lovecounter.beenlove.ui.premission.PermissionActivity
import com.renlarel.together.lovecounter.beenlove.utils.checkDraw
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCase
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCaseImpl

import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import cu.chuoi.huhusdk.ads.RewardVideoAdsClosedListener

import kotlinx.android.synthetic.main.fragment_setting.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingFragment : BaseFragment<SettingContract.View, SettingContract.Presenter>(),
    SettingContract.View {

    /**
     * Null until render calls initBillingProcess; every use goes through ?., so purchase, restore
     * and billing results are dropped before then.
     */
    private var billingProcessHelper: BillingProcessHelper? = null
    /**
     * Null until render; while it is null, the notification flags handed to the presenter fall
     * back to false and the notification actions are skipped.
     */
    private var notificationUseCase: NotificationUseCase? = null
    /**
     * Internal rather than private, so other classes in the module can reach it; showRewardAds
     * turns on temporary ad hiding through it after a reward.
     */
    internal val temporaryAdsHelper: TemporaryAdsHelper = TemporaryAdsHelperImpl()
    /**
     * canShowAds is passed as a function reference, not a value, so the check runs each time the
     * helper invokes it rather than once at construction.
     */
    private val combinedAdsHelper = CombinedAdsHelperImpl(::canShowAds, AdNetworkType.ADMOB)


    override fun layoutID(): Int {
        return R.layout.fragment_setting
    }

    override fun initPresenter(): SettingContract.Presenter {
        return SettingPresenterImpl()
    }

    override fun render() {
        // Pairs with unregisterEvent in onDestroy; without it none of the @Subscribe methods below
        // would receive events.
        registerEvent(this)
        initBillingProcess()
        initNotificationUseCase()
        initAds()

        // Each switch starts from a stored "true"/"false" string; a missing preference store,
        // missing key or unreadable value leaves it off.
        mRoot.sw_overlay.setChecked(
            readBoolean(
                "key_enable_bubble",
                false
            )
        )
        mRoot.sw_lock_screen.setChecked(
            readBoolean(
                "key_enable_lock",
                false
            )
        )
        mRoot.sw_notification.setChecked(
            readBoolean(
                "key_enable_notification",
                false
            )
        )

        mRoot.sw_passcode.setChecked(
            readBoolean(
                "key_enable_pass_code",
                false
            )
        )

        loadInterfaceSettings()
        // The presenter loads the ad state from iapHelper here, and is asked again after each
        // purchase in initBillingProcess.
        mPresenter.loadStateAds(iapHelper)
    }

    // Reads a stored boolean from the default preferences, falling back to the default on any failure
    private fun readBoolean(key: String, default: Boolean): Boolean {
        return try {
            // Values are read with getString, so a key saved as a real boolean throws
            // ClassCastException and ends in the catch; toBoolean is true only for "true" in any
            // letter case, so "yes" or "1" reads as false rather than as the default.
            val preferences: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                (preferences.getString(key, default.toString()) ?: "").toBoolean()
            } else {
                default
            }
        } catch (e: Exception) {
            default
        }
    }

    // Reads a stored int from the default preferences, falling back to the default on any failure
    private fun readInt(key: String, default: Int): Int {
        return try {
            // Colours are kept as decimal strings: a stored "-65536" returns -65536, while "" or
            // "red" makes toInt throw NumberFormatException and the default is returned.
            val preferences: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                (preferences.getString(key, default.toString()) ?: "").toInt()
            } else {
                default
            }
        } catch (e: Exception) {
            default
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColorChange(@Suppress("UNUSED_PARAMETER") event: OnChangeColor) {
        // Any OnChangeColor reloads all seven swatches, whichever colour changed; nothing in the
        // event is read.
        loadInterfaceSettings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTemporaryEvent(event: OnTemporaryTimerEvent) {
        // The remaining time is shown exactly as the event carries it; no formatting happens here.
        mRoot.tv_time_temporary.setText(event.timeLeft)
    }

    /**
     * The keys read here must match those the colour click listeners save, or a changed color
     * will not show.
     */
    override fun loadInterfaceSettings() {
        // Each swatch falls back to its DEFAULT_ constant when the stored value is missing or not
        // a number.
        mRoot.view_title_clock_color.setCardBackgroundColor(
            readInt(
                "key_color_title_clock", DEFAULT_COLOR_TITLE_CLOCK
            )
        )

        mRoot.view_clock_color.setCardBackgroundColor(
            readInt(
                "key_color_clock_clock", DEFAULT_COLOR_CLOCK_CLOCK
            )
        )

        mRoot.view_text_clock_color.setCardBackgroundColor(
            readInt(
                "key_color_text_clock", DEFAULT_COLOR_TEXT_CLOCK
            )
        )

        mRoot.view_clock_border_color.setCardBackgroundColor(
            readInt(
                "key_color_border_clock", DEFAULT_COLOR_BORDER_CLOCK
            )
        )

        mRoot.view_date_color.setCardBackgroundColor(
            readInt(
                "key_color_date_clock", DEFAULT_COLOR_DATE_CLOCK
            )
        )

        mRoot.view_clock_background_color.setCardBackgroundColor(
            readInt(
                "key_background_clock", DEFAULT_COLOR_BACKGROUND_CLOCK
            )
        )

        mRoot.view_letter_color.setCardBackgroundColor(
            readInt(
                "key_color_letter", DEFAULT_COLOR_LETTER
            )
        )
    }

    override fun showConfirmEnableForegroundNotification() {
        ConfirmEnableForegroundNotificationDialog(requireContext(), object :
            ConfirmEnableForegroundNotificationDialog.Callback {
            override fun onAgree() {
                // Agreeing only forwards to the presenter; dismissing the dialog another way does
                // nothing here.
                mPresenter.handleAgreeConfirmEnableForegroundNotification()
            }

        }).show()
    }

    override fun showConfirmEnableShowNotification() {
        ConfirmEnableShowNotificationDialog(requireContext(), object :
            ConfirmEnableShowNotificationDialog.Callback {
            override fun onRequest() {
                // Sends the user to the app's system settings page through notificationUseCase,
                // where notifications can be allowed; skipped if the use case was never created.
                notificationUseCase?.gotoSettingApps(requireContext())
            }
        }).show()
    }

    override fun changeCheckedLockScreen(checked: Boolean) {
        mRoot.sw_lock_screen.setChecked(checked)
        // Lock-screen changes made by the presenter post OnActionShowAds with true, while the
        // notification and passcode rows post it with no argument.
        post(OnActionShowAds(true))
    }

    override fun startChooseLockStyle() {
        LockStyleActivity.start(requireActivity())
    }

    override fun showErrorReset() {
    }

    override fun showErrorDisableNotification() {
        // Shown when the presenter refuses to turn notifications off.
        showToast(getString(R.string.error_turn_off_notificaiton))
    }

    override fun changeCheckedNotification(checked: Boolean) {
        mRoot.sw_notification.setChecked(checked)
    }

    override fun listener() {
        mRoot.rp_remove_ads.setOnClickListener {
            // Buys the remove-ads product by its fixed id; a finished purchase reaches the
            // CallBack set in initBillingProcess.
            activity?.let { act ->
                billingProcessHelper
                    ?.purchase(act, "s2days.been.together.beenlove.lovecounter.remove_ads")
            }
        }

        mRoot.rp_hide_temporary_ads.setOnClickListener(TemporaryAdsClickListener(this))

        mRoot.rp_restore_ads.setOnClickListener {
            activity?.let {
                billingProcessHelper?.restorePurchase()
            }
        }

        mRoot.rp_lock_screen.setOnClickListener {
            // The presenter gets the switch state before any change, together with whether the
            // foreground notification is in use.
            mPresenter.handleLockScreenClicked(
                mRoot.sw_lock_screen.isChecked(),
                notificationUseCase?.hasUseForegroundNotification() ?: false
            )
        }

        mRoot.rp_change_wallpaper.setOnClickListener(BackgroundClickListener(this))

        mRoot.rp_change_font.setOnClickListener(FontClickListener(this))

        mRoot.rp_interface.setOnClickListener {
            showOrHideExpend()
        }

        mRoot.rp_notification.setOnClickListener {
            // Passes the state the user is asking for, which is the inverse of the switch: a
            // checked switch sends false. It also passes whether the system lets the app show
            // notifications.
            mPresenter.handleNotificationClicked(
                !mRoot.sw_notification.isChecked(),
                notificationUseCase?.hasEnableShowNotification(requireContext()) ?: false
            )
            post(OnActionShowAds())
        }

        mRoot.rp_overlay.setOnClickListener {
            if (!mRoot.sw_overlay.isChecked()) {
                // Turning the overlay on needs draw-over permission; without it PermissionActivity
                // opens, nothing is posted, and the switch stays off.
                if (checkDraw(requireContext())) {
                    context?.let { LockService.start(it) }
                    // The switch is checked and saved only when onBubbleStatus receives this
                    // event, not directly here.
                    post(OnBubbleChange(true))
                } else {
                    context?.let {
                        PermissionActivity.start(it)
                    }
                }
            } else {
                // Turning the overlay off only posts the event; LockService is not stopped on this
                // path.
                post(OnBubbleChange(false))
            }
        }

        mRoot.rp_passcode.setOnClickListener {
            // Turning the passcode off just unchecks the switch, and its change listener saves it.
            // Turning it on waits for PassCodeActivity to return RESULT_OK for REQ_PASS_CODE
            // before the switch is checked.
            if (mRoot.sw_passcode.isChecked()) {
                mRoot.sw_passcode.setChecked(false)
            } else {
                PassCodeActivity.startResult(
                    this@SettingFragment,
                    REQ_PASS_CODE
                )
                post(OnActionShowAds())
            }
        }

        mRoot.sw_lock_screen.setOnCheckedChangeListener { isChecked ->
            if (isChecked) {
                // Each change reported by the switch starts or stops LockService, then saves the
                // state, logs it and shows a success toast.
                LockService.start(requireContext())
            } else {
                LockService.stop(requireContext())
            }

            mPresenter.saveEnableLockScreen(isChecked)
            logSimpleEvent(if (isChecked) "enable_lock_screen" else "disable_lock_screen")
            showToast(getString(R.string.success))
        }

        mRoot.sw_notification.setOnCheckedChangeListener { isChecked ->
            notificationUseCase?.cancelNotification(requireContext(), !isChecked)
            if (isChecked) {
                notificationUseCase?.pushNotification(requireContext())
            }
        }

        mRoot.sw_passcode.setOnCheckedChangeListener(PasscodeSwitchListener)

        // Each colour row has its own listener holding this fragment; the keys they save are the
        // ones loadInterfaceSettings reads back.
        mRoot.rp_change_title_color_clock.setOnClickListener(TitleClockColorClickListener(this))

        mRoot.rp_change_color_clock.setOnClickListener(TextClockColorClickListener(this))

        mRoot.rp_change_color_border_clock.setOnClickListener(BorderClockColorClickListener(this))

        mRoot.rp_change_clock_clock.setOnClickListener(ClockClockColorClickListener(this))

        mRoot.rp_change_date_clock.setOnClickListener(DateClockColorClickListener(this))

        mRoot.rp_change_color_background_clock.setOnClickListener(BackgroundClockColorClickListener(this))

        mRoot.rp_change_color_letter.setOnClickListener(LetterColorClickListener(this))

        mRoot.rp_change_scale_font.setOnClickListener {
            (requireActivity() as MainActivity).startChangeScaleFont("")
        }

        mRoot.rp_share_app.setOnClickListener(ShareAppClickListener)

        mRoot.rp_rate_app.setOnClickListener(GoToStoreClickListener)

        mRoot.rp_reset.setOnClickListener {
            // The presenter performs the reset with this context and reports back through
            // showSuccessReset.
            mPresenter.handleResetClicked(requireContext())
        }

        mRoot.rp_change_format_date.setOnClickListener(FormatDateClickListener)
    }

    fun handleBillingResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A call made before render reaches a null helper and is ignored.
        billingProcessHelper?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results are dispatched by request code; any other result, for any
        // request, shows the "extrasMessage" extra as a toast when that extra is present.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // passcode setup finished
                REQ_PASS_CODE -> {
                    // Checking the switch here, once PassCodeActivity reports success, is the only
                    // path that turns the passcode on.
                    view!!.sw_passcode.setChecked(true)
                }

                // wallpaper chosen
                REQ_CHANGE_BACKGROUND -> {
                    // Without an "extrasData" extra nothing happens, not even the toast; a null
                    // string becomes "" before OnChangeBackground is posted with false.
                    if (data != null && data.hasExtra("extrasData")) {
                        val path = data.getStringExtra("extrasData") ?: ""
                        post(OnChangeBackground(path, false))
                        showToast(requireContext().getString(R.string.success))
                    }
                }
            }
        } else {
            data?.let {
                if (it.hasExtra("extrasMessage")) {
                    val message = it.getStringExtra("extrasMessage") ?: ""
                    showToast(message)
                }
            }
        }
    }

    override fun showPurchasedRemoveAds() {
        // The purchased label is only ever shown here and never hidden by this fragment.
        mRoot.tv_purchased.visible()
    }

    override fun showSuccessReset() {
        showToast(getString(R.string.success))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBubbleStatus(event: OnBubbleChange) {
        // The switch and the stored value follow every OnBubbleChange; the flag is saved as "true"
        // or "false" so that readBoolean can parse it on the next render.
        mRoot.sw_overlay.setChecked(event.isShow)
        ShareHelper.getInstance().put("key_enable_bubble", event.isShow.toString())
    }

    override fun onDestroy() {
        // Both helpers are released and the bus subscription removed before super.onDestroy, so no
        // further events reach this fragment.
        billingProcessHelper?.onDestroy()
        combinedAdsHelper.onDestroy()
        unregisterEvent(this)
        super.onDestroy()
    }

    private fun showOrHideExpend() {
        // A collapsed section shows the left arrow and an expanded one the down arrow;
        // makeTransition is called before the visibility change in both branches.
        if (mRoot.ll_sub_interface_setting.visibility == View.VISIBLE) {
            mRoot.ll_sub_interface_setting.makeTransition()
            mRoot.ll_sub_interface_setting.gone()
            mRoot.im_sts.setImageResource(R.drawable.ic_row_left)
        } else {
            mRoot.ll_sub_interface_setting.makeTransition()
            mRoot.ll_sub_interface_setting.visible()
            mRoot.im_sts.setImageResource(R.drawable.ic_row_down)
        }
    }

    private fun initBillingProcess() {
        billingProcessHelper = BillingProcessHelper(
            requireContext(),
            iapHelper,
            object : BillingProcessHelper.CallBack {
                // After a purchase the ad state is reloaded and OnPurchaseEvent is posted with the
                // product id, so other subscribers can react.
                override fun onIapItemPurchase(purchaseProductId: String) {
                    mPresenter.loadStateAds(iapHelper)
                    post(OnPurchaseEvent(purchaseProductId))
                }
            })
    }

    private fun initNotificationUseCase() {
        notificationUseCase = NotificationUseCaseImpl()
    }

    fun showRewardAds() {
        // When no reward video is ready, a load starts and the user is asked to try again; nothing
        // is shown on that tap.
        if (combinedAdsHelper.isRewardVideoLoaded()) {
            logSimpleEvent("start_show_reward_temporary_hide_ads")
            combinedAdsHelper.showRewardVideo(requireActivity(), object:
                RewardVideoAdsClosedListener {
                override fun onReward() {
                    logSimpleEvent("temporary_hide_ads")
                    // Temporary hiding is enabled only in onReward; closing the ad without a
                    // reward leaves things unchanged.
                    temporaryAdsHelper.enableHidingTemporaryAds(requireContext())
                }

                override fun onAdClosed() {
                }
            })
        } else {
            logSimpleEvent("temporary_hide_ads_reward_not_available")
            combinedAdsHelper.loadRewardVideo(requireActivity())
            showToast("No ads to show, please try again later")
        }
    }

    private fun initAds() {
        // Runs during render, so the reward video load starts when the screen is built.
        combinedAdsHelper.initRewardAds(requireContext(), true)
    }

    companion object {
        /**
         * Plain factory that takes no arguments and builds a new fragment on each call.
         */
        fun instance(): SettingFragment {
            return SettingFragment()
        }
    }
}
