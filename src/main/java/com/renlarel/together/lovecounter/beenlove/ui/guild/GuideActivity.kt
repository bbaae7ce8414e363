/*
 * Hosts the first-run setup flow in one container, swapping fragments with slide animations.
 * render starts loading an interstitial ad and shows the avatar screen. The public step methods
 * pass user actions to the presenter. The presenter answers through the View callbacks, which show
 * the info screen, the date screen, the first-story tip dialog or the main screen. Leaving the
 * flow opens MainActivity, finishes this activity and shows the interstitial only if it has
 * finished loading.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild

import android.content.Context
import android.content.Intent
import com.base.helper.replace
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.ui.FontActivity
import com.renlarel.together.lovecounter.beenlove.ui.guild.dialog.TipFirstStoryDialog
import com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changeavatar.ChangeAvatarFragment
import com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changedate.ChangeDateFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl

class GuideActivity :
    FontActivity<GuildContract.View, GuildContract.Presenter>(), GuildContract.View {
    /**
     * The ad helper is given canShowAds as a function reference and targets the AdMob network.
     */
    private val combinedAdsHelper: CombinedAdsHelperImpl =
        CombinedAdsHelperImpl(this::canShowAds, AdNetworkType.ADMOB)
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, GuideActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * The interstitial starts loading before the first screen appears, giving it the length of the
     * setup flow to load before startMain checks it.
     */
    override fun render() {
        combinedAdsHelper.initInterstitial(this, true)

        replace(
            this,
            R.id.fr_replace_container,
            ChangeAvatarFragment.newInstance(true),
            R.anim.replace_in,
            R.anim.replace_out
        )

    }

    override fun showChangeDate() {
        replace(
            this,
            R.id.fr_replace_container,
            ChangeDateFragment.newInstance(),
            R.anim.replace_in,
            R.anim.replace_out
        )
    }

    /**
     * Reuses the avatar fragment with false instead of true to show the second setup screen.
     */
    override fun showChangeInfo() {
        replace(
            this,
            R.id.fr_replace_container,
            ChangeAvatarFragment.newInstance(false),
            R.anim.replace_in,
            R.anim.replace_out
        )
    }

    /**
     * The user's answer in the tip dialog decides whether the main screen opens in add-new-story
     * mode.
     */
    override fun showTipFirstDialog() {
        val tipFirstStoryDialog =
            TipFirstStoryDialog(this, object : TipFirstStoryDialog.Callback {
                override fun onAddNewStory(isAdd: Boolean) {
                    startMain(isAdd)
                }
            })
        tipFirstStoryDialog.show()
    }

    /**
     * The interstitial is shown only if already loaded; otherwise the user goes straight to
     * MainActivity with no ad.
     */
    override fun startMain(isAddNewStory: Boolean) {
        MainActivity.start(this, isAddNewStory)
        finish()
        if (combinedAdsHelper.isInterstitialLoaded()) {
            combinedAdsHelper.showInterstitial()
        }
    }

    override fun initPresenter(): GuildContract.Presenter = GuildPresenterImpl()

    override fun layoutID(): Int = R.layout.activity_guild

    override fun listener() {

    }

    /**
     * Entry points for the setup screens; each forwards to the presenter, which decides which View
     * callback follows.
     */
    fun nextStep() {
        mPresenter.handleNextStep()
    }

    fun skipClicked() {
        mPresenter.handleSkip(this)
    }

    fun finishStep(date: String) {
        mPresenter.handleFinishStep(this, date)
    }
}
