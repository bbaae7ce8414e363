/*
 * A bottom dialog that shows background images from the app's "background" assets folder in a
 * three-column grid. It sends the tapped path to Callback, or opens CropActivity so the user can
 * pick a picture instead. The asset names are read on the io scheduler only when LiveData has
 * nothing under "key_list_background". The loaded list is cached there so later dialogs can reuse
 * it. successLoadListBackground finishes both the cached and the fresh path. dismiss disposes any
 * load that is still running.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.base.data.LiveData
import com.base.mvp.BaseBottomDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.ui.crop.CropActivity
import com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter.BackgroundAdapter
import com.renlarel.together.lovecounter.beenlove.utils.addNeedClear

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dialog_change_background.*

class ChangeBackgroundDialog(val fragment: Fragment, val callback: Callback) : BaseBottomDialog(fragment.requireContext(), R.style.dialog_full_width), BackgroundAdapter.OnBackgroundListener {

    private var list = ArrayList<String>()

    private var adapter = BackgroundAdapter(list, this)

    private val scheduler: Scheduler = Schedulers.io()

    private val uiScheduler: Scheduler = AndroidSchedulers.mainThread()

    // Holds the asset-load subscription. It stays null when the cached list is used.
    private var disposable: Disposable? = null

    override fun bindData() {
        re_list_background.layoutManager = GridLayoutManager(context, 3)
        re_list_background.adapter = adapter
        loadListBackground()
    }

    private fun loadListBackground() {
        // Takes the list cached by an earlier load, so the assets folder is read only when this is
        // null or empty.
        var data : ArrayList<String>? = LiveData.instance.get("key_list_background") as ArrayList<String>?
        if (data != null){
            list.addAll(data)
        }
        if (list.isEmpty()){
            // Each asset name gets the folder prefix, so "a.jpg" becomes "background/a.jpg" and
            // can be opened from assets by that path.
            disposable =
                Observable.fromCallable { context.assets.list("background") }.
                    map { it.toList().map { "background/$it" } }.
                    subscribeOn(scheduler).
                    doAfterNext {
                        // Runs on the io thread after the item is passed on. It stores the
                        // prefixed names, without the empty entry added later, as the cache.
                        LiveData.instance.put("key_list_background", it)
                    }.
                    observeOn(uiScheduler).
                    subscribe({
                        list.addNeedClear(it)
                        successLoadListBackground()
                    }, {
                    })
        }else{
            successLoadListBackground()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        dismiss()
        // Position 0 is the empty entry inserted by successLoadListBackground, so tapping it
        // passes "".
        callback.onChangeBackground(list[position])
    }

    override fun onPickBackground()
    {
        CropActivity.startPickBackground(fragment)
        dismiss()
    }

    private fun successLoadListBackground() {
        // Adds one empty entry at the front. Checking that the first item is non-empty keeps a
        // repeated call from adding a second one. For example, ["background/a.jpg"] becomes ["",
        // "background/a.jpg"].
        if (list.isNotEmpty() && list.first().isNotEmpty()) list.add(0, "")
        adapter.notifyDataSetChanged()
    }

    override fun dismiss() {
        // Disposing stops a pending load from filling the list and refreshing the adapter after
        // the dialog has closed.
        disposable?.dispose()
        super.dismiss()
    }

    override fun layoutResId() = R.layout.dialog_change_background

    interface Callback{
        fun onChangeBackground(path: String)
    }

}
