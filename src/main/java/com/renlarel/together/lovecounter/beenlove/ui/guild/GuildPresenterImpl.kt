/*
 * Drives the first-run setup as a step counter and writes its results to shared preferences,
 * app-wide LiveData and SQLite. Next advances from the avatar screen to the info screen to the
 * date screen. Skip fills in default users for the screens not yet passed and goes straight to the
 * main screen. Finish stores the chosen start date, republishes the saved status and shows the
 * first-story tip.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild

import android.content.Context
import android.content.SharedPreferences
import com.base.data.LiveData
import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnectImpl
import com.renlarel.together.lovecounter.beenlove.utils.createDefaultStatus
import com.renlarel.together.lovecounter.beenlove.utils.createDefaultUse
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.parserStatus

class GuildPresenterImpl : BasePresenterImpl<GuildContract.View>(), GuildContract.Presenter {
    /**
     * 0 is the first avatar screen, 1 the info screen and 2 the date screen; further calls to
     * handleNextStep still increment the counter but show nothing.
     */
    private var currentStep: Int = 0
    override fun handleNextStep() {
        currentStep++

        when (currentStep) {
            1 -> {
                mView.showChangeInfo()
            }
            2 -> {
                mView.showChangeDate()
            }
        }
    }

    /**
     * Skipping always clears the first-use flag, stores a default status and uses today as the
     * start day. Default users are written only for screens not reached yet: at step 0 both users,
     * at step 1 only the second, and at step 2 neither.
     */
    override fun handleSkip(context: Context) {
        ShareHelper.getInstance().put("key_fist_use", false)
        ShareHelper.getInstance().put("status", createDefaultStatus(getCurrentDate()).toJson())
        when (currentStep) {

            0 -> {
                ShareHelper.getInstance().put(
                    "firstUser",
                    createDefaultUse(Gender.MALE, "firstUser").toJson()
                )
                ShareHelper.getInstance().put(
                    "secondUser",
                    createDefaultUse(Gender.FEMALE, "secondUser").toJson()
                )
            }

            1 -> {
                ShareHelper.getInstance().put(
                    "secondUser",
                    createDefaultUse(Gender.FEMALE, "secondUser").toJson()
                )
            }
        }

        SqliteConnectImpl().putStartDayOfLove(context, getCurrentDate())
        // Skipping never asks to add a new story.
        mView.startMain(false)
    }

    /**
     * Clears the first-use flag, then loads the stored status into LiveData before saving the
     * chosen date, so the main screen can read both.
     */
    override fun handleFinishStep(context: Context, date: String) {
        ShareHelper.getInstance().put("key_fist_use", false)

        val liveData = LiveData.getInstance()
        // Read the saved status from the default preferences, falling back to an empty string
        var savedStatus = ""
        try {
            val preferences: SharedPreferences? = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                savedStatus = preferences.getString("status", "") ?: ""
            }
        } catch (e: Exception) {
        }
        // When no status is stored or reading it fails, parserStatus gets an empty string.
        liveData.put("status", parserStatus(savedStatus))
        SqliteConnectImpl().putStartDayOfLove(context, date)
        mView.showTipFirstDialog()
    }


}
