/*
 * Shows a full-screen lock screen over the keyguard with the couple's avatars, a day counter drawn
 * on a wave progress view and a live clock, and closes itself when the user drags or flings the
 * lock view to the right. render() sets up event delivery and ads, applies the flags that put the
 * window above the lock screen, and asks the presenter for the lock view. renderViewUse inserts
 * that view, registers the minute-tick receiver, requests data and installs touch handling, after
 * which the presenter fills the screen through the render and display callbacks. Unlocking plays
 * the view's unlock animation, may show an interstitial, then finishes. onDestroy stops the pulse
 * animation, the presenter's second timer, the receiver, the ads and event delivery.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockscreen

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.GestureDetectorCompat

import com.base.extends_.loadAsBitmap
import com.base.helper.makeScroll
import com.base.helper.registerEvent
import com.base.helper.unregisterEvent
import com.base.utils.getScreenDisplay
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.entity.User
import com.renlarel.together.lovecounter.beenlove.event.OnChangeFormatDate
import com.renlarel.together.lovecounter.beenlove.event.OnTemporaryEvent
import com.renlarel.together.lovecounter.beenlove.helper.SimpleAnimator
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelperImpl
import com.renlarel.together.lovecounter.beenlove.helper.changeSize
import com.renlarel.together.lovecounter.beenlove.helper.disableUnlock
import com.renlarel.together.lovecounter.beenlove.helper.init
import com.renlarel.together.lovecounter.beenlove.helper.setColorClockCounter
import com.renlarel.together.lovecounter.beenlove.helper.unlock
import com.renlarel.together.lovecounter.beenlove.listener.OnGestureDetectorListener
import com.renlarel.together.lovecounter.beenlove.ui.FontActivity
import com.renlarel.together.lovecounter.beenlove.utils.getAvatarBitmap
import com.renlarel.together.lovecounter.beenlove.utils.getResourceFromName
import com.renlarel.together.lovecounter.beenlove.utils.getZodiac
import com.renlarel.together.lovecounter.beenlove.utils.loadHtml
import com.renlarel.together.lovecounter.beenlove.utils.mathAge
import com.renlarel.together.lovecounter.beenlove.view.IText
import com.renlarel.together.lovecounter.beenlove.view.ITextClock
import com.renlarel.together.lovecounter.beenlove.view.OnSizeListener
import com.renlarel.together.lovecounter.beenlove.view.ViewChangeContainer
import com.renlarel.together.lovecounter.beenlove.view.htextview.RainbowTextView

import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelper
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import cu.chuoi.huhusdk.ads.InterstitialAdsClosedListener

import me.itangqi.waveloadingview.ShapeImageView
import me.itangqi.waveloadingview.WaveLoadingView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

class LockScreenActivity : FontActivity<LockContract.View, LockContract.Presenter>(),
        LockContract.View, OnGestureDetectorListener.Callback {
    /**
     * Created in initAds during render; unlock reads it after the unlock animation to decide
     * whether an interstitial is shown before finish.
     */
    var combinedAdsHelper: CombinedAdsHelper? = null
    /**
     * The lock view handed over in renderViewUse; listener, onScroll and unlock act on it and do
     * nothing while it is still null.
     */
    private var currentViewLock: View? = null
    /**
     * Kept only so onDestroy can cancel the infinitely repeating heart pulse.
     */
    private var heartAnimator: ValueAnimator? = null
    /**
     * When its temporary-ads mode is on, unlock skips the interstitial; its banner is shown in
     * initAds and again on every OnTemporaryEvent.
     */
    val temporaryAdsHelper = TemporaryAdsHelperImpl()

    companion object {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as a service or
        // receiver, and EXCLUDE_FROM_RECENTS keeps the lock screen out of the recent-apps list.
        fun start(context: Context) {
            val intent = Intent(context, LockScreenActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Registered in addEvent for ACTION_TIME_TICK, which the system sends once a minute, so the
     * presenter refreshes the displayed time on each tick; unregistered in onDestroy.
     */
    private var receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mPresenter.handleTimeChange()
        }
    }

    override fun render() {
        registerEvent()
        initAds()

        window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG)
        // From API 27 the show-when-locked and turn-screen-on window flags are replaced by
        // Activity methods, and requestDismissKeyguard asks the system to drop the keyguard; older
        // versions set the equivalent window flags, and both paths add FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
                    .requestDismissKeyguard(this, null)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            or WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // initAnimation runs last and looks up im_heart and tv_day_count at that moment; if they
        // are not in the hierarchy yet, the pulse still runs but scales nothing.
        mPresenter.loadViewUse(this)
        mPresenter.startTimeSecond()
        initAnimation()
    }

    override fun layoutID(): Int {
        return R.layout.activity_lock
    }

    override fun onBackPressed() {
        // disable back event
    }

    override fun renderBackground(bg: String) {
        findViewById<ImageView>(R.id.im_lock_background)?.loadAsBitmap(bg)
    }

    /**
     * Looks up views inside fr_container with safe calls, so a layout without the heart leaves the
     * call a no-op.
     */
    override fun renderHeartColor(color: Int) {
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<ImageView>(R.id.im_heart)?.setColorFilter(color)
    }

    /**
     * All six colors are passed through unchanged; setColorClockCounter applies them to the clock
     * card.
     */
    override fun renderClockColor(titleColor: Int, borderColor: Int, clockColor: Int, dateColor: Int, textColor: Int, backgroundColor: Int) {
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<CardView>(R.id.card_container_clock)?.let { setColorClockCounter(it,
                titleColor,
                borderColor,
                clockColor,
                dateColor,
                textColor,
                backgroundColor
        ) }
    }

    override fun displaySecond(s: String) {
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<TextView>(R.id.tv_second)?.text = s
    }

    override fun displayClock(date: String, y: String, mo: String, d: String, h: String, m: String) {
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<TextView>(R.id.tv_year)?.text = y
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<TextView>(R.id.tv_mouth)?.text = mo
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<TextView>(R.id.tv_day)?.text = d
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<TextView>(R.id.tv_hour)?.text = h
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<TextView>(R.id.tv_minutes)?.text = m
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<TextView>(R.id.tv_date_save)?.text = date
    }

    /**
     * The presenter recomputes the day count from the status before the wave is initialized and
     * resized to fit flWaveContainer.
     */
    override fun renderStatus(status: Status, progressWave: Int, countDate: String) {
        mPresenter.mathDay(status)

        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<WaveLoadingView>(R.id.waveLoadingView)?.let {
            it.init(status, progressWave, countDate)
            it.changeSize(findViewById<FrameLayout>(R.id.fr_container).findViewById(R.id.flWaveContainer))
        }
        findViewById<FrameLayout>(R.id.fr_container).findViewById<TextView>(R.id.tv_day_count)?.text = countDate
    }

    /**
     * Both partners go through the same steps; the boolean given to getAvatarBitmap is true for
     * the male avatar and false for the female one. The gender line is HTML built from the gender
     * symbols, a space and the age from mathAge(birthday).
     */
    override fun renderUser(male: User, female: User) {
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<ShapeImageView>(R.id.im_female)?.setImageBitmap(
                getAvatarBitmap(this, female.avatar, false)
        )
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<ShapeImageView>(R.id.im_female)?.setShape(getResourceFromName(this, female.shapeImageName))
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_female_name)?.text = female.name
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_female_name)?.setTextColor(female.colorNickName)
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_female_name)?.makeScroll()
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_female_gender)?.loadHtml(female.gender.symbols + " " + mathAge(female.birthday))
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_female_zodiac)?.text = getZodiac(female.birthday)
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<CardView>(R.id.cad_female_gender_container)?.setCardBackgroundColor(female.colorOfGender)
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<CardView>(R.id.cad_female_zodiac_container)?.setCardBackgroundColor(female.colorOfZodiac)

        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<ShapeImageView>(R.id.im_male)?.setImageBitmap(
                getAvatarBitmap(this, male.avatar, true)
        )
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<ShapeImageView>(R.id.im_male)?.setShape(getResourceFromName(this, male.shapeImageName))
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_male_name)?.text = male.name
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_male_name)?.setTextColor(male.colorNickName)
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_male_name)?.makeScroll()
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_male_gender)?.loadHtml(male.gender.symbols + " " + mathAge(male.birthday))
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<IText>(R.id.tv_male_zodiac)?.text = getZodiac(male.birthday)
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<CardView>(R.id.cad_male_gender_container)?.setCardBackgroundColor(male.colorOfGender)
        findViewById<FrameLayout>(R.id.fr_container)?.findViewById<CardView>(R.id.cad_male_zodiac_container)?.setCardBackgroundColor(male.colorOfZodiac)
    }

    /**
     * Order matters: currentViewLock must be set before listener(), which only installs touch
     * handling when the lock view is non-null.
     */
    override fun renderViewUse(view: View) {
        this.currentViewLock = view
        findViewById<ViewChangeContainer>(R.id.fr_replace_view).addView(view)
        addEvent()
        mPresenter.loadData()
        listener()
    }

    /**
     * Only the clock time, clock date and slide hint take the custom font.
     */
    override fun renderFontUse(fontPath: String) {
        try {
            val typeface = Typeface.createFromAsset(assets, fontPath)
            findViewById<ITextClock>(R.id.tv_clock_time)?.typeface = typeface
            findViewById<ITextClock>(R.id.tv_clock_date)?.typeface = typeface
            findViewById<RainbowTextView>(R.id.tv_slide_to_unock)?.typeface = typeface
        } catch (ex: Exception) {
            // Keep the default typeface if the font cannot be loaded
        }
    }

    /**
     * Touches on the container go to the gesture detector first. Only when it does not consume a
     * release does the position check run: with a width of 1080 the threshold is 1080 / 3 * 2 =
     * 720, so a release at x = 700 snaps back and one at x = 750 unlocks. With a width of 1000,
     * integer division gives 333 * 2 = 666. Returning true consumes every event so the container
     * keeps receiving the rest of the gesture.
     */
    override fun listener() {
        val lockView = currentViewLock
        if (lockView != null) {
            var isUp = false
            val gestureDetectorCompat = GestureDetectorCompat(
                    this,
                    OnGestureDetectorListener(lockView, this)
            )
            findViewById<ViewChangeContainer>(R.id.fr_replace_view).setOnTouchListener { _, event ->
                isUp = event.action == MotionEvent.ACTION_UP
                if (!gestureDetectorCompat.onTouchEvent(event)) {
                    if (isUp) {
                        // Released before two thirds of the screen: snap back, otherwise unlock
                        if (lockView.x < ((getScreenDisplay().widthPixels / 3) * 2)) {
                            lockView.disableUnlock()
                        } else {
                            unlock()
                        }
                    }
                }
                true
            }
        }
        // Installed even when there is no lock view, so the wave is resized to its container
        // whenever the container changes size.
        findViewById<ViewChangeContainer>(R.id.fr_replace_view).setOnSizeChangeListener(object : OnSizeListener {
            override fun onSizeChange() {
                findViewById<FrameLayout>(R.id.fr_container).findViewById<WaveLoadingView>(R.id.waveLoadingView)?.changeSize(findViewById(R.id.flWaveContainer))
            }
        })
    }

    /**
     * A right fling unlocks directly, without the two-thirds position check used for a plain
     * release.
     */
    override fun onSwipeRight() {
        unlock()
    }

    /**
     * x is the drag as a fraction of screen width. With width 1080 and pX 540, x = 0.5, alpha =
     * 0.5 and scale = 0.75 + 0.5 * 0.25 = 0.875; pX 0 gives alpha 1 and scale 1; exactly x = 1
     * gives alpha 0 and scale 1. A zero duration applies the values at once, so the view tracks
     * the finger.
     */
    override fun onScroll(pX: Float, pY: Float) {
        val x = if (pX.toDouble() != 0.0) (pX / getScreenDisplay().widthPixels) else 0F
        val alpha = 1.0F - x
        val scale = if (x == 1F) 1F else 0.75F + (1.0F - abs(x)) * 0.25F

        currentViewLock?.let {
            it.animate()
                    .alpha(alpha)
                    .scaleY(scale)
                    .scaleX(scale)
                    .setDuration(0)
                    .start()
        }
    }

    /**
     * unregisterReceiver expects addEvent to have run, because Android throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    override fun onDestroy() {
        heartAnimator?.cancel()
        mPresenter.stopTimeSecond()
        unregisterReceiver(receiver)
        combinedAdsHelper?.onDestroy()
        unregisterEvent()
        super.onDestroy()
    }

    override fun initPresenter(): LockContract.Presenter {
        return LockPresenterImpl()
    }

    /**
     * Runs on the main thread and re-evaluates the banner in rootAdsView whenever the
     * temporary-ads state changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemporaryEvent(event: OnTemporaryEvent) {
        temporaryAdsHelper.handleShowBanner(findViewById<LinearLayout>(R.id.rootAdsView))
    }

    /**
     * A change of date format makes the presenter recompute the day text, which comes back through
     * the render callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeFormatDate(event: OnChangeFormatDate) {
        mPresenter.loadMathDay()
    }

    /**
     * ACTION_TIME_TICK is only delivered to receivers registered at runtime, which is why it is
     * registered here rather than in the manifest.
     */
    private fun addEvent() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(receiver, filter)
    }

    /**
     * The analytics event is logged as soon as the unlock starts, not after the animation. When
     * the animation ends, the interstitial is shown only if it has loaded and temporary ads are
     * off, and the activity finishes once it is closed; otherwise it finishes at once.
     */
    fun unlock() {
        currentViewLock?.unlock(object : SimpleAnimator() {
            override fun onAnimationEnd(animation: Animator?) {
                combinedAdsHelper?.let {
                    if (it.isInterstitialLoaded() && !temporaryAdsHelper.isUseTemporaryAds()) {
                        it.showInterstitial(object : InterstitialAdsClosedListener {
                            override fun onAdClosed() {
                                finish()
                            }
                        })
                    } else {
                        finish()
                    }
                }
            }
        })
        logSimpleEvent("unlock_lock_screen")
    }

    /**
     * One animated value scales both the heart and the day count, so they pulse in step; the
     * animator is stored so onDestroy can cancel it.
     */
    private fun initAnimation() {
        val imHeart = findViewById<View>(R.id.im_heart)
        val tvCountDay = findViewById<View>(R.id.tv_day_count)
        // Scales from 1.0 to 1.2 in 200 ms and back, so one full pulse takes 400 ms and repeats
        // until onDestroy cancels it.
        val heartAnimatorHeart = ValueAnimator.ofFloat(1.0F, 1.2F).apply {
            duration = 200
            interpolator = AccelerateInterpolator()
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                imHeart?.scaleY = value
                imHeart?.scaleX = value

                tvCountDay?.scaleY = value
                tvCountDay?.scaleX = value
            }
        }
        heartAnimatorHeart.start()
        heartAnimator = heartAnimatorHeart
    }

    /**
     * canShowAds is passed as a function reference, so the helper asks for it when deciding
     * whether to show ads. Loading the interstitial here, at render time, lets unlock find it
     * ready by the time the user swipes.
     */
    private fun initAds() {
        combinedAdsHelper = CombinedAdsHelperImpl(
                this::canShowAds,
                AdNetworkType.ADMOB
        )
        combinedAdsHelper?.initInterstitial(this, true)
        combinedAdsHelper?.initAdView(findViewById(com.base.R.id.rootAdsView), true)
        temporaryAdsHelper.handleShowBanner(findViewById<LinearLayout>(R.id.rootAdsView))
    }
}
