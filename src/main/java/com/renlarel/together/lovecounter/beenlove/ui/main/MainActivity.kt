/*
 * Hosts a three-page pager of story, main and settings screens, with toolbar icons that follow the
 * selected page, and lays secondary screens over it in two replace containers. render builds the
 * pager and asks the presenter for the background. After the first layout it runs the tutorial
 * check and sets up notifications and reminders. The presenter answers through the view overrides
 * (changeBackground, showAds, startSpotLightShow, startCreateFirstStory, loadAds), while the
 * subscribed handlers react to background changes, screenshots, purchases and ad requests.
 * prePosition links page changes to the toolbar animation, and replaceFragment(null) is the one
 * path that closes an overlay, used both by back presses and by every page change.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation

import androidx.fragment.app.Fragment

import com.base.adapter.BaseViewpager
import com.base.ads.OnPurchaseEvent
import com.base.extends_.gone
import com.base.extends_.loadAsBitmap
import com.base.extends_.visible
import com.base.helper.hideKeyboard
import com.base.helper.post
import com.base.helper.registerEvent
import com.base.helper.replace
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_ALPHA
import com.renlarel.together.lovecounter.beenlove.const_.POSITION_MAIN
import com.renlarel.together.lovecounter.beenlove.const_.POSITION_SETTING
import com.renlarel.together.lovecounter.beenlove.const_.POSITION_STORY
import com.renlarel.together.lovecounter.beenlove.const_.RE_READ_WRITE_EXTERNAL
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.event.OnChangeBackground
import com.renlarel.together.lovecounter.beenlove.event.OnReloadWaveView
import com.renlarel.together.lovecounter.beenlove.event.OnTakeScreenShot
import com.renlarel.together.lovecounter.beenlove.event.OnTemporaryEvent
import com.renlarel.together.lovecounter.beenlove.helper.SimpleAnimation
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelperImpl
import com.renlarel.together.lovecounter.beenlove.listener.SimplePagerChange
import com.renlarel.together.lovecounter.beenlove.spotlight.SpotLightCallBack
import com.renlarel.together.lovecounter.beenlove.spotlight.SpotLightConverterCurrency.*
import com.renlarel.together.lovecounter.beenlove.spotlight.SpotLightImpl
import com.renlarel.together.lovecounter.beenlove.spotlight.SpotLightTarget
import com.renlarel.together.lovecounter.beenlove.spotlight.SpotLightType
import com.renlarel.together.lovecounter.beenlove.ui.dialog.TakeScreenshotDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.MainFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.scale_font.ScaleFontFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.MainStoryFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.addstory.AddStoryFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting.SettingFragment
import com.renlarel.together.lovecounter.beenlove.usercase.ReminderUseCaseImpl
import com.renlarel.together.lovecounter.beenlove.utils.getAnimationResource
import com.renlarel.together.lovecounter.beenlove.utils.hasReadWriteExternal
import com.renlarel.together.lovecounter.beenlove.utils.OnCallBack
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCase
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCaseImpl
import com.renlarel.together.lovecounter.beenlove.utils.saveFile
import com.renlarel.together.lovecounter.beenlove.utils.viewToBitmap
import com.renlarel.together.lovecounter.beenlove.view.DepthPageTransformer

import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import cu.chuoi.huhusdk.dialog.RateDialog

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mPresenter, used throughout, is not declared here; it comes from the base activity, typed by
 * MainContract's view and presenter.
 */
class MainActivity : TranslucentNavigationBaseActivity<MainContract.View, MainContract.Presenter>(), MainContract.View {
    /**
     * Stays null until the deferred block in render runs initNotification, so a background event
     * that arrives earlier skips the push through the safe call.
     */
    private var notificationUseCase: NotificationUseCase? = null
    /**
     * Index of the page whose toolbar view is currently enlarged; it starts at POSITION_MAIN to
     * match the currentItem set in render.
     */
    private var prePosition = POSITION_MAIN
    /**
     * canShowAds is handed over as a lambda rather than a value, so it is evaluated each time the
     * helper invokes it instead of once at construction.
     */
    private val combinedAdsHelper = CombinedAdsHelperImpl({ canShowAds() }, AdNetworkType.ADMOB)
    private val temporaryAdsHelper = TemporaryAdsHelperImpl()

    override fun layoutID(): Int {
        return R.layout.activity_main
    }

    override fun initPresenter(): MainContract.Presenter {
        return MainPresenterImpl()
    }

    override fun render() {
        registerEvent(this)
        // The array order fixes the page indexes, so POSITION_STORY, POSITION_MAIN and
        // POSITION_SETTING must agree with it.
        val listFragment = arrayOf<Fragment>(MainStoryFragment.instance(), MainFragment.instance(), SettingFragment.instance())
        val adapter = BaseViewpager(supportFragmentManager, listFragment)
        // With three pages, a limit of 3 keeps every page's fragment attached, so switching pages
        // never rebuilds one.
        viewpager.offscreenPageLimit = 3
        viewpager.adapter = adapter
        viewpager.setPageTransformer(true, DepthPageTransformer())
        viewpager.currentItem = POSITION_MAIN
        mPresenter.loadBackground()

        // Deferred with post so the views are attached. The global layout listener removes itself
        // after its first call, so the tutorial check runs only once per render.
        mainContainer.post {
            viewpager.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The extra is written by start in the companion; when it is absent, as for a
                    // plain launch, it reads false.
                    mPresenter.handleTutorial(intent.getBooleanExtra(EXTRAS_ADD_NEW_STORY, false))
                    viewpager.viewTreeObserver.removeOnGlobalLayoutListener(this)

                }
            })
            initNotification()
            initReminder()
        }
    }

    override fun onResume() {
        super.onResume()
        // post here is the imported event helper, so a wave reload is requested every time the
        // activity returns to the foreground.
        post(OnReloadWaveView())
    }

    override fun listener() {
        viewpager.addOnPageChangeListener(object : SimplePagerChange() {
            override fun onPageSelected(position: Int) {
                // Swipes reach the toolbar only through this callback.
                changeToolbarStatus(position)
            }
        })

        // The direct changeToolbarStatus call matters when the tapped page is already current: no
        // page-selected callback fires then, and this call is what still closes an open overlay.
        // When the page does change, the callback runs too, and its second pass, with prePosition
        // already equal to position, leaves that same view enlarged.
        im_setting.setOnClickListener {
            viewpager.currentItem = POSITION_SETTING
            changeToolbarStatus(viewpager.currentItem)
        }
        toolbar_title.setOnClickListener {
            viewpager.currentItem = POSITION_MAIN
            changeToolbarStatus(viewpager.currentItem)
        }
        im_story.setOnClickListener {
            viewpager.currentItem = POSITION_STORY
            changeToolbarStatus(viewpager.currentItem)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeBackgroundEvent(event: OnChangeBackground) {
        mPresenter.loadBackground()
        // Besides reloading the background, the notification is pushed again, but only once
        // initNotification has created the use case.
        notificationUseCase?.pushNotification(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTakeScreenShot(event: OnTakeScreenShot) {
        // The container is captured into the dialog first. The interstitial request with skipTime
        // false follows only when temporary ads are not in use.
        TakeScreenshotDialog(this, fr_container.viewToBitmap()).show()
        if (!temporaryAdsHelper.isUseTemporaryAds()) {
            mPresenter.handleActionShowAds(false)
        }
        logSimpleEvent("take_screen_shot")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdsPurchaseEvent(event: OnPurchaseEvent) {
        // Only this one product id hides the ad root; any other procId is ignored. The safe call
        // covers a layout without that view.
        when (event.procId) {
            "s2days.been.together.beenlove.lovecounter.remove_ads" -> findViewById<View>(com.base.R.id.rootAdsView)?.gone()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionShowAds(event: OnActionShowAds) {
        if (!temporaryAdsHelper.isUseTemporaryAds()) {
            // The event's skipTime goes straight to the presenter, and the whole request is
            // dropped while temporary ads are in use.
            mPresenter.handleActionShowAds(event.skipTime)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemporaryAdsEvent(event: OnTemporaryEvent) {
        temporaryAdsHelper.handleShowBanner(findViewById(com.base.R.id.rootAdsView))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only RE_READ_WRITE_EXTERNAL is handled. On a grant the container is captured again
            // and saved; a denial only shows the permission error.
            RE_READ_WRITE_EXTERNAL -> {
                if (hasReadWriteExternal(this)) {
                    // The bitmap is taken fresh at the moment the permission is granted, not
                    // reused from the earlier screenshot dialog.
                    fr_container.viewToBitmap().saveFile(object : OnCallBack {
                        override fun onSuccess() {
                            showToast(getString(R.string.success))
                        }

                        override fun onError() {
                            showToast(getString(R.string.error_permission))
                        }
                    })
                } else {
                    showToast(getString(R.string.error_permission))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The store answers the purchase started from the settings page here.
        supportFragmentManager.fragments.filterIsInstance<SettingFragment>()
            .forEach { it.handleBillingResult(requestCode, resultCode, data) }
    }

    override fun showAds() {
        combinedAdsHelper.showInterstitial()
    }

    override fun changeBackground(path: String) {
        im_background.loadAsBitmap(path)
    }

    override fun startSpotLightShow() {
        // initSpotlightTarget is passed as a lambda, so the target list and its view lookups are
        // built only when the spotlight calls it.
        SpotLightImpl(this, { initSpotlightTarget() }, true)
    }

    override fun startCreateFirstStory() {
        replaceFragment(AddStoryFragment.newInstance())
    }

    override fun onBackPressed() {
        // An open overlay takes priority: back only closes it. Otherwise, if showRate returns
        // false, the activity finishes at once. If it returns true, the rate dialog is up and
        // cancelling it runs the normal back behaviour.
        if (fr_replace.visibility == View.VISIBLE || fr_replace_full.visibility == View.VISIBLE) {
            replaceFragment(null)
        } else {
            if (!RateDialog.build(this)
                            .setDialogListener(object : RateDialog.OnDialogListener {
                                override fun onCancel() {
                                    super@MainActivity.onBackPressed()
                                }
                            }).showRate()) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Ad resources and event registration are released before super.onDestroy, mirroring
        // registerEvent at the start of render.
        combinedAdsHelper.onDestroy()
        unregisterEvent(this)
        super.onDestroy()
    }

    override fun getVisibleContentView(): View {
        return mainContainer
    }

    override fun loadAds() {
        // The same rootAdsView receives both the combined banner and the temporary banner.
        combinedAdsHelper.initAdView(findViewById(com.base.R.id.rootAdsView), true)
        combinedAdsHelper.initInterstitial(this, true)
        temporaryAdsHelper.handleShowBanner(findViewById(com.base.R.id.rootAdsView))
    }

    // A null fragment closes whichever replace container is currently shown
    fun replaceFragment(fragment: Fragment?, hasFullScreen: Boolean = false) {

        // Full-screen overlays hide all of mainContainer. Otherwise only the pager is hidden, and
        // the rest of mainContainer stays on screen around fr_replace.
        if (fragment != null) {
            if (hasFullScreen) {
                mainContainer.gone()
                fr_replace_full.visible()
                fr_replace_full.startAnimation(getAnimationResource(this, R.anim.replace_in))
                replace(R.id.fr_replace_full, fragment)
            } else {
                viewpager.gone()
                fr_replace.visible()
                fr_replace.startAnimation(getAnimationResource(this, R.anim.replace_in))
                replace(R.id.fr_replace, fragment)
            }
        } else {
            // Only one container closes per call, the full-screen one first. For the other, a GONE
            // pager marks it as open. When neither is open, nothing happens, which is why
            // changeToolbarStatus can call this on every page change.
            if (fr_replace_full.visibility == View.VISIBLE) {
                val animation = getAnimationResource(this, R.anim.replace_out)
                fr_replace_full.findFocus().hideKeyboard()

                // Visibility is swapped only when the animation ends, so the out animation plays
                // on a still-visible container before the pager or main container returns.
                animation.setAnimationListener(object : SimpleAnimation() {
                    override fun onAnimationEnd(animation: Animation?) {
                        mainContainer.visible()
                        fr_replace_full.gone()
                    }
                })
                fr_replace_full.startAnimation(animation)

            } else if (viewpager.visibility == View.GONE) {
                val animation = getAnimationResource(this, R.anim.replace_out)
                fr_replace.findFocus().hideKeyboard()
                animation.setAnimationListener(object : SimpleAnimation() {

                    override fun onAnimationEnd(animation: Animation?) {
                        viewpager.visible()
                        fr_replace.gone()
                    }
                })
                fr_replace.startAnimation(animation)
            }
        }
    }

    fun startChangeScaleFont(fontPath: String) {
        replaceFragment(ScaleFontFragment.newInstance(fontPath), true)
    }

    private fun initNotification() {
        notificationUseCase = NotificationUseCaseImpl()
        notificationUseCase?.loadSettingNotification(this)
    }

    private fun initReminder() {
        ReminderUseCaseImpl().loadReminderDay(this)
    }

    /**
     * Any position other than story or main maps to the settings icon. Example: with prePosition
     * POSITION_MAIN and a tap on the story icon, the title returns to DEFAULT_ALPHA at scale 1,
     * and the story icon goes to alpha 1 at scale 1.2.
     */
    private fun changeToolbarStatus(position: Int) {
        val viewChangeLeave = when (prePosition) {
            POSITION_STORY -> im_story
            POSITION_MAIN -> toolbar_title
            else -> im_setting
        }

        val viewChangeEnter = when (position) {
            POSITION_STORY -> im_story
            POSITION_MAIN -> toolbar_title
            else -> im_setting
        }

        viewChangeLeave.animate().alpha(DEFAULT_ALPHA).scaleX(1f).scaleY(1f).start()

        viewChangeEnter.animate().alpha(1f).scaleX(1.2f).scaleY(1.2f).start()

        prePosition = position

        // Any page change also closes whichever overlay is open.
        replaceFragment(null)
    }

    /**
     * The targets come in list order from sp_0 to sp_5, and only the last one has a callback: its
     * end tells the presenter the tutorial is over.
     */
    private fun initSpotlightTarget() =
            listOf(
                    SpotLightTarget("sp_0", getString(WAVE.title), getString(WAVE.desc), findViewById<View>(R.id.waveLoadingView), typeSpotLight = SpotLightType.RECT),
                    SpotLightTarget("sp_1", getString(USER_INFO.title), getString(USER_INFO.desc), findViewById<View>(R.id.ll_spot_change_info_user), typeSpotLight = SpotLightType.RECT),
                    SpotLightTarget("sp_2", getString(USER_INFO_2.title), getString(USER_INFO_2.desc), findViewById<View>(R.id.ll_spot_change_date_user), typeSpotLight = SpotLightType.RECT),
                    SpotLightTarget("sp_3", getString(HEART.title), getString(HEART.desc), findViewById<View>(R.id.im_heart)),
                    SpotLightTarget("sp_4", getString(STORY.title), getString(STORY.desc), im_story),
                    SpotLightTarget("sp_5", getString(SETTING.title), getString(SETTING.desc), im_setting, callback = object : SpotLightCallBack {
                        override fun start(data: SpotLightTarget) {
                            super.start(data)
                        }

                        override fun end(data: SpotLightTarget) {
                            mPresenter.handleEndTutorial()
                        }
                    })

            )

    companion object {
        const val EXTRAS_ADD_NEW_STORY = "extrasAddNewStory"

        // isAddNewStory travels as EXTRAS_ADD_NEW_STORY and is read only by the layout listener in
        // render, which passes it to handleTutorial.
        fun start(context: Context, isAddNewStory: Boolean = false) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRAS_ADD_NEW_STORY, isAddNewStory)
            context.startActivity(intent)
        }
    }
}
