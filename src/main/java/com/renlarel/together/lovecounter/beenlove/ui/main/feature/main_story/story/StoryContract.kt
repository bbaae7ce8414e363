/*
 * Defines the contract between the story list screen and its presenter. The view only renders
 * lists, the empty state and menus. The presenter owns the story list and decides when each view
 * method runs. Positions passed in either direction are indexes into that presenter-held list.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.event.OnChangeStoryData

interface StoryContract {
    interface View : BaseView {
        fun displayListStory(list: List<Story>)
        /**
         * isScrollToTop asks the view to jump to the first row after the new list is shown.
         */
        fun updateData(list: List<Story>, isScrollToTop: Boolean)
        fun showEmptyView()
        fun hideEmptyView()
        fun showMenuAction(item: Story, position: Int)
        fun notifyDelete(position: Int)
        fun notifyAdd(position: Int)
        fun notifyChange(position: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
        fun handleStoryChange(event: OnChangeStoryData)
        fun handleDelete(position: Int)
        fun handleItemClick(position: Int)
        fun onDestroy()
    }
}
