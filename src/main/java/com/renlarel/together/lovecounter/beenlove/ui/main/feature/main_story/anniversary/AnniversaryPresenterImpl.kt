/*
 * Presenter for the anniversary list: it loads the list from SQLite on the io scheduler, delivers
 * it on the main thread, and keeps it in listAnni. The view receives recalculated copies of that
 * list. Clicking a row records its position so that the next EventAnniversary overwrites that row.
 * The add button clears the position, so the event is matched by id instead and appended when no
 * row has that id. Loading, handling an event and deleting all finish with notifyDateChanged and
 * checkEmpty, and onDestroy disposes the most recent load.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary


import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.ui.dialog.EventAnniversary
import com.renlarel.together.lovecounter.beenlove.utils.addNeedClear

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AnniversaryPresenterImpl : BasePresenterImpl<AnniversaryContract.View>(), AnniversaryContract.Presenter {
    /**
     * Keeps the latest load subscription so onDestroy can dispose it.
     */
    private var disposable: Disposable? = null
    private val listAnni = mutableListOf<AnniversaryDay>()
    // Falls back to -1 when the preference is missing or cannot be parsed
    private val idStartLove: Int = try {
        val pref = ShareHelper.getInstance().hasPref["default"]
        pref?.getString("key_id_start_love", (-1).toString())?.toInt() ?: -1
    } catch (e: Exception) {
        -1
    }
    /**
     * A value of -1 means no row is selected. handleItemClicked sets it, handleFabAdd clears it,
     * and handleEvent reads it to choose between replacing by position and looking up by id.
     */
    private var prevSelectedPosition: Int = -1
    private val scheduler = Schedulers.io()
    private val uiScheduler = AndroidSchedulers.mainThread()

    override fun loadListAnni(isRefresh: Boolean) {
        mView.showProgress()

        disposable = Observable.fromCallable { App.sqliteConnect.getListAnniversaryDay() }
            .subscribeOn(scheduler)
            .observeOn(uiScheduler)
            .subscribe({
                listAnni.addNeedClear(it)
                // renderListAnni is called only on the first load, while notifyDateChanged pushes
                // the data on both the first load and a refresh.
                if (!isRefresh) mView.renderListAnni()
                notifyDateChanged()

                mView.hideProgress()
                checkEmpty()
            }, {
                // If the database read fails, the empty state is shown and listAnni is left
                // untouched.
                mView.hideProgress()
                mView.showEmptyList()

            })
    }

    override fun handleLongPressItem(position: Int) {
        val anni = listAnni[position]
        // The item whose id equals the stored start-of-love id is refused deletion instead of
        // being offered for it.
        if (anni.id == idStartLove) {
            mView.showNotDeleteItemStartLove()
        } else {
            mView.showConfirmDelete(anni, position)
        }
    }

    override fun handleEvent(event: EventAnniversary) {
        // For example, after row 3 is clicked, the event's item overwrites index 3. After the add
        // button, an item with id 7 replaces the row with id 7, or is appended if no such row
        // exists.
        if (prevSelectedPosition != -1) {
            listAnni[prevSelectedPosition] = event.item
        } else {
            val indexOldItem = getIndexOfItem(event.item.id)
            if (indexOldItem == -1)
                listAnni.add(event.item)
            else
                listAnni[indexOldItem] = event.item
        }

        notifyDateChanged(refreshAndSort = true, scrollId = event.item.id)
        checkEmpty()
    }

    override fun handleFabAdd() {
        prevSelectedPosition = -1
    }

    override fun handleItemClicked(position: Int) {
        this.prevSelectedPosition = position
        mView.showAnniversaryDialog(listAnni[position])
    }

    override fun deleteItem(position: Int) {
        // Only the in-memory list changes here, and the view is then refreshed from it.
        listAnni.removeAt(position)
        notifyDateChanged()
        checkEmpty()
    }

    override fun onDestroy() {
        disposable?.dispose()
        listAnni.clear()
    }


    private fun getIndexOfItem(id: Int): Int = listAnni.indexOfFirst { it.id == id }

    private fun checkEmpty() {
        if (listAnni.isEmpty()) mView.showEmptyList() else mView.hideEmptyList()
    }

    /**
     * Sorts ascending by resultCal.count only when asked, and skips lists of fewer than two items.
     * scrollIndex is looked up after sorting, so it is the item's new position. If the edited item
     * lands at index 0, the view first jumps there at once without animation and then scrolls
     * again after 500 ms. At index 4, only the delayed, animated scroll happens.
     */
    private fun notifyDateChanged(refreshAndSort: Boolean = false, scrollId: Int = -1) {
        if (refreshAndSort) {
            if (listAnni.size > 1) {
                listAnni.sortBy { it.resultCal.count }
            }
        }
        val scrollIndex = if (scrollId != -1) getIndexOfItem(scrollId) else -1

        if (scrollIndex == 0) {
            mView.scrollToPosition(0, 0L, false)
        }

        // The view receives copies with initResultCal applied. The sort above uses resultCal on
        // listAnni's own items, not on these recalculated copies.
        val newList = ArrayList(listAnni.map {
            it.copy().also { copy -> copy.initResultCal() }
        })

        mView.updateListAnni(newList)

        if (scrollIndex != -1) {
            mView.scrollToPosition(scrollIndex, 500L, true)
        }
    }
}
