/*
 * Activity that lets the user enter a four-heart passcode, either to unlock or to create a new
 * one; the presenter decides each outcome and drives the screen through the View callbacks. start
 * opens it in unlock mode. startResult opens it in create mode from a Fragment and returns
 * RESULT_OK on success. Key and delete taps are forwarded to checkPass and handleDelete. render
 * sets up the event bus and ads, and onDestroy tears both down.
 */
package com.renlarel.together.lovecounter.beenlove.ui.passcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.base.helper.getHanUi
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.event.OnTemporaryEvent
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelper
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelperImpl
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.TranslucentNavigationBaseActivity

import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl

import kotlinx.android.synthetic.main.activity_passlock.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PassCodeActivity :
    TranslucentNavigationBaseActivity<PassCodeContract.View, PassCodeContract.Presenter>(),
    PassCodeContract.View {
    companion object {
        private const val EXTRAS_CREATE_NEW = "extrasCreateNew"

        fun start(context: Context) {
            val intent = Intent(context, PassCodeActivity::class.java)
            intent.putExtra(EXTRAS_CREATE_NEW, false)
            context.startActivity(intent)
        }

        /**
         * Create mode. The result reaches the fragment's onActivityResult with the given request
         * code.
         */
        fun startResult(fr: Fragment, req: Int) {
            val intent = Intent(fr.context, PassCodeActivity::class.java)
            intent.putExtra(EXTRAS_CREATE_NEW, true)
            fr.startActivityForResult(intent, req)
        }
    }

    private val animationInput: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.lock_error)
    }
    /**
     * canShowAds is handed over as a lambda, not as an evaluated value.
     */
    private val combinedAdsHelper = CombinedAdsHelperImpl({ canShowAds() },
        AdNetworkType.ADMOB)

    private val temporaryAdsHelper: TemporaryAdsHelper = TemporaryAdsHelperImpl()

    override fun layoutID(): Int {
        return R.layout.activity_passlock
    }

    override fun initPresenter(): PassCodeContract.Presenter {
        return PassCodePresenterImpl()
    }

    /**
     * When the extra is missing the mode defaults to true, which is create mode.
     */
    override fun render() {
        registerEvent(this)
        initAds()
        mPresenter.getTypeCreate(intent.getBooleanExtra(EXTRAS_CREATE_NEW, true))
    }

    override fun listener() {

    }

    /**
     * Fills the first length of the four hearts and animates only the last filled one. For
     * example, length 3 fills children 0 to 2 and animates child 2, while length 0 fills none and
     * animates none, since no index equals -1. ll_sts must have at least four children.
     */
    override fun updateStats(length: Int, runAnimation: Boolean) {
        (0 until 4).forEach {
            ll_sts.getChildAt(it).apply {
                setBackgroundResource(if (it < length) R.drawable.ic_heart_lock_input else R.drawable.ic_heart_lock)
                if (it == length - 1 && runAnimation) {
                    startAnimation(animationInput)
                }
            }
        }
    }

    override fun changeTextConfirm() {
        // The 200 ms delay lets the last filled heart show before the dots are cleared for the
        // confirm step.
        getHanUi().postDelayed({
            tv_title.text = getString(R.string.title_confirm)
            updateStats(0, false)
        }, 200)
    }

    override fun showErrorPassCode(isCreate: Boolean) {
        if (isCreate) {
            tv_title.text = getString(R.string.error_pass_confirm)
        } else {
            tv_title.text = getString(R.string.error_pass)
        }
        tv_title.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
        // After 1500 ms the title returns to enter_pass in both modes, and the dots are emptied.
        getHanUi().postDelayed({
            tv_title.text = getString(R.string.enter_pass)
            tv_title.clearAnimation()
            updateStats(0, false)
        }, 1500)
    }

    override fun displaySuccessSetPassCode() {
        showToast(getString(R.string.success_set_pass_code))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * MainActivity is started and this activity finished before the interstitial is shown. It
     * shows only when loaded and when temporary ads are not in use.
     */
    override fun onUnlock() {
        MainActivity.start(this)
        finish()
        if (combinedAdsHelper.isInterstitialLoaded() && !temporaryAdsHelper.isUseTemporaryAds()) {
            combinedAdsHelper.showInterstitial()
        }
    }

    override fun getVisibleContentView(): View {
        return mainContainer
    }

    fun onKeyClick(v: View) {
        // The tapped key's first child must be the TextView, and its text is sent as the digit.
        val key = (v as ViewGroup).getChildAt(0) as TextView
        mPresenter.checkPass(key.text.toString())
    }

    fun onDelClick(v: View) {
        mPresenter.handleDelete()
    }

    /**
     * Runs on the main thread because it touches the banner view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemporaryEvent(event: OnTemporaryEvent) {
        temporaryAdsHelper.handleShowBanner(rootAdsView)
    }

    private fun initAds() {
        // The container is looked up by com.base.R.id.rootAdsView, while handleShowBanner receives
        // the synthetic rootAdsView.
        combinedAdsHelper.initAdView(findViewById<View>(com.base.R.id.rootAdsView), true)
        combinedAdsHelper.initInterstitial(this, true)
        temporaryAdsHelper.handleShowBanner(rootAdsView)
    }

    override fun onDestroy() {
        // Ads are destroyed and the bus subscription is removed before the base teardown.
        combinedAdsHelper.onDestroy()
        unregisterEvent(this)
        super.onDestroy()
    }
}
