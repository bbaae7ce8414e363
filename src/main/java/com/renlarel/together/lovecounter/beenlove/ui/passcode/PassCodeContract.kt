/*
 * Pairs the passcode screen with its presenter. The presenter receives digits, deletions and the
 * create-or-unlock mode, and answers only through these View callbacks.
 */
package com.renlarel.together.lovecounter.beenlove.ui.passcode

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface PassCodeContract {
    interface View : BaseView {
        fun updateStats(length: Int, runAnimation: Boolean)

        fun changeTextConfirm()

        fun showErrorPassCode(isCreate: Boolean)

        fun onUnlock()

        fun displaySuccessSetPassCode()
    }

    interface Presenter : BasePresenter<View> {
        fun checkPass(value: String)

        fun getTypeCreate(isCreate: Boolean)

        fun handleDelete()
    }
}
