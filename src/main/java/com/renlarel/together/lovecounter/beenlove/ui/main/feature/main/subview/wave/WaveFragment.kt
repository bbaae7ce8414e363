/*
 * Shows the love counter screen: elapsed time broken into units, a live seconds field, a wave
 * progress view, the two partners' profiles and a pulsing heart. The fragment only draws, and the
 * presenter does the counting and loading, whose results come back through the WaveContract.View
 * methods below. render() subscribes to the event bus and to minute-tick broadcasts, then starts
 * the presenter's loads and its seconds timer. Bus events from other screens and each minute tick
 * make the presenter reload or recount. onDestroy undoes both registrations and stops the timer,
 * so setup in render() and teardown there must stay paired.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.wave

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.base.helper.makeScroll
import com.base.helper.post
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_HEART
import com.renlarel.together.lovecounter.beenlove.const_.REQ_CHANGE_AVATAR
import com.renlarel.together.lovecounter.beenlove.const_.REQ_CHANGE_BACKGROUND
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.event.OnChangeBackground
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.event.OnChangeDate
import com.renlarel.together.lovecounter.beenlove.event.OnChangeFormatDate
import com.renlarel.together.lovecounter.beenlove.event.OnReloadWaveView
import com.renlarel.together.lovecounter.beenlove.event.OnResetColor
import com.renlarel.together.lovecounter.beenlove.helper.setColorClockCounter
import com.renlarel.together.lovecounter.beenlove.helper.changeSize
import com.renlarel.together.lovecounter.beenlove.helper.init
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeClockCounterColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.MenuInfoUserDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.MenuUserDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.OnUserChangeListener
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.showMenuStatus
import com.renlarel.together.lovecounter.beenlove.utils.getZodiac
import com.renlarel.together.lovecounter.beenlove.utils.getAvatarBitmap
import com.renlarel.together.lovecounter.beenlove.utils.mathAge
import com.renlarel.together.lovecounter.beenlove.utils.getResourceFromName
import com.renlarel.together.lovecounter.beenlove.utils.loadHtml
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCase
import com.renlarel.together.lovecounter.beenlove.utils.notification.NotificationUseCaseImpl
import com.renlarel.together.lovecounter.beenlove.view.IText
import com.renlarel.together.lovecounter.beenlove.view.OnSizeListener
import com.renlarel.together.lovecounter.beenlove.view.ViewChangeContainer

import me.itangqi.waveloadingview.ShapeImageView
import me.itangqi.waveloadingview.WaveLoadingView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts both as the presenter's view and as the OnUserChangeListener handed to the user dialogs, so
 * edits made in those dialogs come back through onUserChanged.
 */
class WaveFragment : BaseFragment<WaveContract.View, WaveContract.Presenter>(), WaveContract.View, OnUserChangeListener {

    /**
     * Stays null until render() creates it, so the safe calls below send no notification for
     * events that arrive earlier.
     */
    private var notificationUseCase: NotificationUseCase? = null

    // Recounts the elapsed time on every minute tick.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // ACTION_TIME_TICK reaches only receivers registered at runtime, which is why
            // registerReceiver() does it in code.
            mPresenter.mathDay()
        }
    }
    /**
     * Holds the last Status given to renderStatus, and stays null until the presenter first
     * renders one.
     */
    var status: Status? = null

    override fun layoutID(): Int = R.layout.fragment_wave

    /**
     * Looks up views under mRoot with the type chosen by the caller, so asking for the wrong
     * widget type fails with a ClassCastException where the result is used.
     */
    private fun <T : View> findViewById(id: Int): T = mRoot.findViewById(id)

    /**
     * Runs the presenter loads after the bus and tick registrations. The direct mathDay() call
     * fills the counter at once instead of leaving it blank for up to a minute until the first
     * tick.
     */
    override fun render() {
        registerEvent(this)
        registerReceiver()
        initNotificationUseCase()

        findViewById<ImageView>(R.id.im_heart).startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.heart
            )
        )
        // Fragments built by newInstance() have no arguments, so the presenter gets an empty font
        // path; only newPreview() supplies one.
        mPresenter.loadData(arguments?.getString(EXTRAS_FONT_PATH) ?: "")
        mPresenter.loadClockCounterColor()
        mPresenter.mathDay()
        // Starts the timer that feeds displaySecond; onDestroy stops it with stopTimeSecond().
        mPresenter.startTimeSecond()
        mPresenter.loadUser()
        // Sizes the wave view once at start. The size listener in listener() repeats this whenever
        // the container changes size.
        initWaveLoadingViewSize()
    }

    /**
     * A pager may call this before render() has created the presenter, so the guard skips the
     * reload until then. After that, the data reloads each time the page becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && isPresenterInitialized()) {
            mPresenter.loadData(arguments?.getString(EXTRAS_FONT_PATH) ?: "")
        }
    }

    /**
     * Wires every tap target. A tap on a name or avatar opens the edit menu for that partner, a
     * tap on the zodiac or gender badge opens the info dialog, and taps on the heart, the clock
     * card and the wave open their own pickers.
     */
    override fun listener() {
        findViewById<ViewChangeContainer>(R.id.viewChangeContainer).setOnSizeChangeListener(
            object : OnSizeListener {
                override fun onSizeChange() {
                    initWaveLoadingViewSize()
                }
            })

        findViewById<WaveLoadingView>(R.id.waveLoadingView).setOnClickListener {
            showMenuStatus()
        }

        findViewById<CardView>(R.id.card_container_clock).setOnClickListener {
            ChangeClockCounterColor(requireContext()).show()
        }

        // Marks the tapped user as current in the presenter before the menu opens, so a later
        // REQ_CHANGE_AVATAR result in onActivityResult applies to that user. A null user opens
        // nothing.
        val showMenuUser = { user: User? ->
            user?.let {
                mPresenter.changeCurrentUser(it)
                MenuUserDialog(this, it, this).show()
            }
        }

        // Opens the read-only info dialog, with this fragment as listener for any change it
        // reports. A null user is ignored.
        val showUserInfo = { user: User? ->
            user?.let {
                MenuInfoUserDialog(requireContext(), requireActivity().supportFragmentManager, it, this).show()
            }
        }

        findViewById<IText>(R.id.tv_male_name).setOnClickListener {
            showMenuUser(mPresenter.getMaleUser())
        }
        findViewById<ShapeImageView>(R.id.im_male).setOnClickListener {
            showMenuUser(mPresenter.getMaleUser())
        }
        findViewById<IText>(R.id.tv_male_zodiac).setOnClickListener {
            showUserInfo(mPresenter.getMaleUser())
        }
        findViewById<IText>(R.id.tv_male_gender).setOnClickListener {
            showUserInfo(mPresenter.getMaleUser())
        }

        findViewById<IText>(R.id.tv_female_name).setOnClickListener {
            showMenuUser(mPresenter.getFeMaleUser())
        }
        findViewById<ShapeImageView>(R.id.im_female).setOnClickListener {
            showMenuUser(mPresenter.getFeMaleUser())
        }
        findViewById<IText>(R.id.tv_female_zodiac).setOnClickListener {
            showUserInfo(mPresenter.getFeMaleUser())
        }
        findViewById<IText>(R.id.tv_female_gender).setOnClickListener {
            showUserInfo(mPresenter.getFeMaleUser())
        }

        findViewById<ImageView>(R.id.im_heart).setOnClickListener {
            // Opens the colour picker with the key "heart_icon", the saved heart colour as its
            // current value and DEFAULT_COLOR_HEART as its reset value. Saving goes through the
            // presenter.
            ChangeColorDialog(requireContext(),
                "heart_icon",
                mPresenter.getColorHeart(),
                DEFAULT_COLOR_HEART,
                object : ChangeColorDialog.CallBack {
                    override fun onColorSelected(color: Int) {
                        mPresenter.saveHeartColor(color)
                    }
                }
            ).show()
        }
    }

    override fun renderClockCounterColor(
        titleColor: Int,
        borderColor: Int,
        clockColor: Int,
        dateColor: Int,
        textColor: Int,
        backgroundColor: Int
    ) {
        // Hands all six clock colours, in this order, to the helper that paints the clock card.
        setColorClockCounter(
            findViewById<CardView>(R.id.card_container_clock),
            titleColor,
            borderColor,
            clockColor,
            dateColor,
            textColor,
            backgroundColor
        )
    }

    override fun displaySecond(second: String) {
        findViewById<IText>(R.id.tv_second).setText(second)
    }

    /**
     * Receives the elapsed time already split and formatted as strings: years, months, days, hours
     * and minutes, plus the saved start date shown under them.
     */
    override fun renderMathDay(
        date: String,
        y: String,
        mo: String,
        d: String,
        h: String,
        m: String
    ) {
        findViewById<IText>(R.id.tv_year).setText(y)
        findViewById<IText>(R.id.tv_mouth).setText(mo)
        findViewById<IText>(R.id.tv_day).setText(d)
        findViewById<IText>(R.id.tv_hour).setText(h)
        findViewById<IText>(R.id.tv_minutes).setText(m)
        findViewById<IText>(R.id.tv_date_save).setText(date)
    }

    override fun renderStatus(
        status: Status,
        progress: Int,
        countDate: String,
        fontPath: String
    ) {
        // Keeps the status for later use, then passes it with the progress, the count text and the
        // font to the wave view's init helper.
        this.status = status
        findViewById<WaveLoadingView>(R.id.waveLoadingView).init(
            status,
            progress,
            countDate,
            fontPath
        )
    }

    override fun showProgressWave(progress: Int) {
        // Changes only the wave level and leaves the status, text and font from renderStatus as
        // they were.
        findViewById<WaveLoadingView>(R.id.waveLoadingView).progressValue = progress
    }

    override fun renderFemaleInfo(female: User) {
        // The false flag here and the true flag in renderMaleInfo are the only difference in how
        // the two avatars are loaded.
        findViewById<ShapeImageView>(R.id.im_female).setImageBitmap(
            requireContext().getAvatarBitmap(female.avatar, false)
        )
        findViewById<ShapeImageView>(R.id.im_female).setShape(
            requireContext().getResourceFromName(female.shapeImageName)
        )
        findViewById<IText>(R.id.tv_female_name).setText(female.name)
        findViewById<IText>(R.id.tv_female_name).setTextColor(female.colorNickName)
        // Applied after the name is set, presumably so that long names scroll instead of being cut
        // off.
        findViewById<IText>(R.id.tv_female_name).makeScroll()
        // Builds HTML with the gender symbol in a grey font tag, two spaces, then the age computed
        // from the birthday.
        findViewById<IText>(R.id.tv_female_gender).loadHtml(
            "<font color=#ADACAD>${female.gender.getSymbols()}</font>  ${female.birthday.mathAge()}"
        )
        findViewById<IText>(R.id.tv_female_zodiac).setText(female.birthday.getZodiac())

        findViewById<CardView>(R.id.cad_female_gender_container).setCardBackgroundColor(female.colorOfGender)
        findViewById<CardView>(R.id.cad_female_zodiac_container).setCardBackgroundColor(female.colorOfZodiac)
    }

    /**
     * Mirrors renderFemaleInfo for the male views, so a layout change to one side usually needs
     * the same change here.
     */
    override fun renderMaleInfo(male: User) {
        findViewById<ShapeImageView>(R.id.im_male).setImageBitmap(
            requireContext().getAvatarBitmap(male.avatar, true)
        )
        findViewById<ShapeImageView>(R.id.im_male).setShape(requireContext().getResourceFromName(male.shapeImageName))
        findViewById<IText>(R.id.tv_male_name).setText(male.name)
        findViewById<IText>(R.id.tv_male_name).setTextColor(male.colorNickName)
        findViewById<IText>(R.id.tv_male_name).makeScroll()
        findViewById<IText>(R.id.tv_male_gender).loadHtml(
            "<font color=#ADACAD>${male.gender.getSymbols()}</font>  ${male.birthday.mathAge()}"
        )
        findViewById<IText>(R.id.tv_male_zodiac).setText(male.birthday.getZodiac())

        findViewById<CardView>(R.id.cad_male_gender_container).setCardBackgroundColor(male.colorOfGender)
        findViewById<CardView>(R.id.cad_male_zodiac_container).setCardBackgroundColor(male.colorOfZodiac)
    }

    override fun renderHeartIcon(color: Int) {
        findViewById<ImageView>(R.id.im_heart).setColorFilter(color)
    }

    /**
     * Saves the edited user, refreshes the notification, since names or dates may have changed,
     * and posts OnActionShowAds only when the dialog asks for it.
     */
    override fun onUserChanged(user: User, isPostShowAds: Boolean) {
        mPresenter.saveUser(user)
        notificationUseCase?.pushNotification(requireContext())
        if (isPostShowAds) post(OnActionShowAds())
    }

    /**
     * Results without an Intent are ignored whatever their code. A failed result shows its
     * "extrasMessage" text only when the caller attached one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let { intendData ->
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    // REQ_CHANGE_AVATAR carries the new avatar for the current user, and
                    // REQ_CHANGE_BACKGROUND carries a new background that is broadcast on the bus.
                    REQ_CHANGE_AVATAR -> {
                        mPresenter.changeAvatar(intendData.getStringExtra("extrasData"))
                    }
                    REQ_CHANGE_BACKGROUND -> {
                        post(
                            OnChangeBackground(
                                intendData.getStringExtra("extrasData"),
                                false
                            )
                        )
                        // The toast is shown right after posting. It reports that the event was
                        // sent, not that a subscriber has applied the background.
                        showToast(requireContext().getString(R.string.success))
                    }
                }
            } else {
                if (intendData.hasExtra("extrasMessage"))
                    showToast(intendData.getStringExtra("extrasMessage"))
            }
        }
    }

    /**
     * Undoes what render() set up: the tick receiver, the seconds timer and the bus subscription.
     * It does this before the base class runs its own teardown.
     */
    override fun onDestroy() {
        context?.unregisterReceiver(receiver)
        mPresenter.stopTimeSecond()
        unregisterEvent(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDateEvent(event: OnChangeDate) {
        mPresenter.mathDay()
        notificationUseCase?.pushNotification(requireContext())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColorChange(event: OnChangeColor) {
        // Changes under "key_color_letter" are skipped. Any other colour key reloads the clock
        // card colours.
        if (event.key != "key_color_letter") mPresenter.loadClockCounterColor()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResetColor(event: OnResetColor) {
        mPresenter.loadData(arguments?.getString(EXTRAS_FONT_PATH) ?: "")
        mPresenter.loadUser()
        mPresenter.loadClockCounterColor()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReloadWaveView(event: OnReloadWaveView) {
        if (isVisible && isPresenterInitialized())
            mPresenter.loadData(arguments?.getString(EXTRAS_FONT_PATH) ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeFormatDate(event: OnChangeFormatDate) {
        if (isVisible && isPresenterInitialized()) {
            mPresenter.mathDay()
        }
    }

    /**
     * Gives the base fragment the presenter, which it exposes as mPresenter.
     */
    override fun initPresenter(): WaveContract.Presenter = WavePresenterImpl()

    /**
     * Subscribes only to the minute tick. The receiver stays registered until onDestroy.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        context?.registerReceiver(receiver, intentFilter)
    }

    private fun initNotificationUseCase() {
        notificationUseCase = NotificationUseCaseImpl()
    }

    private fun initWaveLoadingViewSize() {
        // Fits the wave view to its LinearLayout container. It runs from render() and from the
        // container's size-change listener.
        findViewById<WaveLoadingView>(R.id.waveLoadingView).changeSize(
            findViewById<LinearLayout>(R.id.waveLoadingViewContainer)
        )
    }

    companion object {
        const val EXTRAS_FONT_PATH = "extrasFontPath"

        fun newInstance(): WaveFragment = WaveFragment()

        /**
         * Builds a fragment that carries a font path in its arguments. Every loadData call reads
         * it back under EXTRAS_FONT_PATH.
         */
        fun newPreview(fontPath: String): WaveFragment {
            val fragment = WaveFragment.newInstance()
            val bundle = Bundle()
            bundle.putString(EXTRAS_FONT_PATH, fontPath)
            fragment.arguments = bundle
            return fragment
        }
    }
}
