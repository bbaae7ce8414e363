/*
 * Decides where the splash screen goes next and keeps a persistent launch counter in preferences.
 * loadData first runs the migration. It then either sends the view to the pass code screen, or
 * loads the saved status and both users into LiveData (skipped when only the font changed) before
 * telling the view to start the main screen. Both paths increment the counter.
 */
package com.renlarel.together.lovecounter.beenlove.ui.splash

import com.base.data.LiveData
import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.helper.MigrateHelper
import com.renlarel.together.lovecounter.beenlove.utils.parserStatus
import com.renlarel.together.lovecounter.beenlove.utils.parserUser

class SplashPresenterImpl : BasePresenterImpl<SplashContract.View>(), SplashContract.Presenter {
    override fun loadData(isChangeFont: Boolean) {
        MigrateHelper.migrate()
        // The pass code path returns early, so status and users are not loaded into LiveData here.
        if (!isChangeFont && ShareHelper.instance["key_enable_pass_code", false]) {
            mView.startPassCode()
            putNewCountOpen()
            return
        }

        if (!isChangeFont) {
            LiveData.instance.put("status", ShareHelper.instance["status", ""]
                .parserStatus())

            LiveData.instance.put("firstUser", ShareHelper.instance["firstUser", ""]
                .parserUser(Gender.MALE, "firstUser"))

            LiveData.instance.put("secondUser", ShareHelper.instance["secondUser", ""]
                .parserUser(Gender.FEMALE, "secondUser"))
        }

        // The ads check reads the count before putNewCountOpen increments it, so a first launch
        // checks 0.
        mView.readyToStartMain(hasEnoughOpenCountToShowAds())
        putNewCountOpen()

    }

    private fun hasEnoughOpenCountToShowAds(): Boolean {
        // True for any stored count of zero or more; a first launch reads the default 0 and gets
        // true.
        return getCountOpen() >= 0
    }

    private fun getCountOpen(): Int {
        return ShareHelper.instance["key_value_open_apps", 0]
    }

    private fun putNewCountOpen() {
        ShareHelper.instance.put("key_value_open_apps", getCountOpen() + 1)
    }
}
