/*
 * Declares the setup flow's MVP pair: the presenter takes next, skip and finish actions, and the
 * view exposes the screens and exits those actions lead to.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild

import android.content.Context
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface GuildContract {

    interface View : BaseView {
        fun showChangeDate()

        fun showChangeInfo()

        fun showTipFirstDialog()

        fun startMain(isAddNewStory: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun handleNextStep()

        fun handleSkip(context: Context)

        fun handleFinishStep(context: Context, date: String)
    }
}
