/*
 * Pairs the lock style screen with its presenter: the presenter loads and selects styles, and the
 * view shows the list, refreshes one cell by payload and confirms a save.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockstyle

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.entity.LockStyle

interface LockStyleContract {
    interface View : BaseView {
        fun displayListStyle(list: MutableList<LockStyle>,currentUse : Int)
        fun notifyItemChange(position: Int,payload :String)
        fun showSuccess()
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
        fun handleItemClick(position: Int)
    }
}
