/*
 * Keeps the story list in memory, loads it from SQLite and turns adds, edits and deletes into view
 * updates. listPreview re-sorts that list in place on each access. This keeps the list in the same
 * order as the view, so adapter positions can index listStory directly. Each list handed to the
 * view is made of copies, so changes made by the view do not reach the presenter's own items.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story

import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.event.OnChangeStoryData
import com.renlarel.together.lovecounter.beenlove.utils.RealFilePath
import com.renlarel.together.lovecounter.beenlove.utils.addNeedClear
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.mathCountDate
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StoryPresenterImpl : BasePresenterImpl<StoryContract.View>(), StoryContract.Presenter {

    private var disposable: Disposable? = null
    private val listStory = ArrayList<Story>()
    private val scheduler: Scheduler = Schedulers.io()
    private val uiScheduler: Scheduler = AndroidSchedulers.mainThread()

    /**
     * The query runs on the IO scheduler and the result is delivered on the main thread. If the
     * query fails, only the empty view is shown and the adapter is never created.
     */
    override fun loadData() {
        disposable = Observable.fromCallable { App.sqliteConnect.getListStory() }
            .subscribeOn(scheduler)
            .observeOn(uiScheduler)
            .subscribe({
                listStory.addNeedClear(it)
                mView.displayListStory(listPreview)
                checkEmpty()
            }, {
                mView.showEmptyView()
            })
    }

    override fun handleStoryChange(event: OnChangeStoryData) {
        if (event.isAdd) {
            // A new story is inserted at index 0, but listPreview re-sorts the list right away, so
            // its final place depends on its date.
            listStory.add(0, event.item)
            checkEmpty()
        } else {
            // event.position indexes the sorted list, which matches the displayed order.
            listStory[event.position] = event.item.newInstance()
            checkEmpty()
        }
        mView.updateData(listPreview, event.isAdd)
    }

    override fun handleDelete(position: Int) {
        // Its copied images are deleted, then the story leaves the in-memory list and its row is
        // deleted by the removed story's id.
        listStory[position].listBackground.forEach { RealFilePath.deleteFile(it) }
        App.sqliteConnect.delStory(listStory.removeAt(position).id)
        mView.updateData(listPreview, false)
        checkEmpty()
    }

    override fun handleItemClick(position: Int) {
        mView.showMenuAction(listStory[position], position)
    }

    override fun onDestroy() {
        disposable?.dispose()
        listStory.clear()
    }

    // Sorts the stories in place by days counted from today, largest first, and returns copies
    private val listPreview: List<Story>
        get() {
            // Lists of zero or one story are not sorted. For example, date counts of 3, 10 and 1
            // become the order 10, 3, 1.
            if (listStory.size > 1) {
                listStory.sortByDescending { mathCountDate(getCurrentDate(), it.date).toInt() }
            }
            return listStory.map { it.newInstance() }
        }

    /**
     * Called after every change to the list, so the empty view follows the current size.
     */
    private fun checkEmpty() {
        if (listStory.isEmpty()) {
            mView.showEmptyView()
        } else {
            mView.hideEmptyView()
        }
    }
}
