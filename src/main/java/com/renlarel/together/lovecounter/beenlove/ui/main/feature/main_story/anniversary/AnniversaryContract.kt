/*
 * Defines the anniversary list screen as an MVP pair. The view shows progress, the empty state,
 * list renders and updates, delayed or smooth scrolling, a refusal to delete the start-love item,
 * a delete confirmation and an edit dialog. The presenter handles list loads, dialog events,
 * clicks, long presses, deletion by position, teardown and the add button.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.ui.dialog.EventAnniversary

interface AnniversaryContract {
    interface View : BaseView{
        fun showProgress()
        fun hideProgress()
        fun showEmptyList()
        fun hideEmptyList()
        fun renderListAnni()
        fun updateListAnni(list: List<AnniversaryDay>)
        fun scrollToPosition(position: Int, delay: Long, useSmooth: Boolean)
        fun showNotDeleteItemStartLove()
        fun showConfirmDelete(item: AnniversaryDay, position: Int)
        fun showAnniversaryDialog(item: AnniversaryDay)
    }

    interface Presenter : BasePresenter<View> {
        fun loadListAnni(isRefresh: Boolean)
        fun handleEvent(event: EventAnniversary)
        fun handleItemClicked(position: Int)
        fun handleLongPressItem(position: Int)
        fun deleteItem(position: Int)
        fun onDestroy()
        fun handleFabAdd()
    }

}
