/*
 * Defines the two sides of the add-or-edit story screen: the presenter takes raw user input (text
 * fields, a date string, picked image Uris, a delete position) and answers only through View
 * callbacks. Those callbacks either report an outcome (success, a specific validation error) or
 * ask the view to render state such as the background list, the date picker values or a removed
 * row.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.addstory

import android.content.Context
import android.net.Uri

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import com.renlarel.together.lovecounter.beenlove.entity.Story

interface AddStoryContract {
    interface View : BaseView {
        fun showImageBackground(path: List<String>)
        fun showEditStory(story: Story)
        fun showSuccessAddStory()
        fun showSuccessEditStory()
        fun showErrorTitleEmpty()
        fun showErrorDateEmpty()
        fun showErrorSizeBackground()
        fun showErrorChooseBackground()
        fun showImageExists()
        fun showDatePicker(year: Int, month: Int, day: Int)
        fun renderCurrentHintDate(currentDate: String)
        fun notifyBackgroundRemove(position: Int)

    }

    interface Presenter : BasePresenter<View> {
        fun saveStory(context: Context, titleString: String, bodyString: String, dateString: String)
        /**
         * A null story means a new story is being added; the fragment passes position -1 in that
         * case.
         */
        fun getData(story: Story?, position: Int)
        fun handleChooseBackground(context: Context, path: Uri)
        fun handleChooseDate(date: String)
        fun handleDeleteBackgroundItem(position: Int)
        /**
         * Multi-select counterpart of the single-Uri overload above; the fragment picks which one
         * to call by whether the gallery returned clip data.
         */
        fun handleChooseBackground(context: Context, paths: List<Uri>)

    }
}
