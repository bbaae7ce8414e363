/*
 * Shows a list of anniversary days in a RecyclerView and passes user actions on to a presenter. On
 * render the fragment subscribes to the event bus and to a date-change broadcast, then asks the
 * presenter to load the list. The contract methods it implements, such as list rendering,
 * empty-state and progress toggles, dialogs and scrolling, are the ways the presenter can update
 * this screen. Deleting goes through a confirm dialog, then a database call whose callbacks post
 * their work to hanUi, then a presenter update and a reminder reload. onDestroy removes what
 * render registered.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.adapter.BaseAdapter
import com.base.extends_.gone
import com.base.extends_.visible
import com.base.helper.hanUi
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.event.OnChangeFormatDate
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnect
import com.renlarel.together.lovecounter.beenlove.ui.dialog.AddAnniversaryDialog
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmDeleteDialog
import com.renlarel.together.lovecounter.beenlove.ui.dialog.EventAnniversary
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary.adapter.AnniversaryAdapter
import com.renlarel.together.lovecounter.beenlove.usercase.ReminderUseCaseImpl
import com.renlarel.together.lovecounter.beenlove.view.IText

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AnniversaryFragment : BaseFragment<AnniversaryContract.View, AnniversaryContract.Presenter>(),
        AnniversaryContract.View,
        BaseAdapter.OnItemListener {

    private lateinit var adapter: AnniversaryAdapter
    /**
     * Assigned only in registerDayChange, so unregisterDayChange checks isInitialized before using
     * it.
     */
    private lateinit var receiverDayChange: BroadcastReceiver


    companion object {
        fun newInstance(): AnniversaryFragment{
            return AnniversaryFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_anniversary
    }

    override fun initPresenter(): AnniversaryContract.Presenter {
        return AnniversaryPresenterImpl()
    }

    override fun render() {
        // Paired with unregisterEvent in onDestroy; the @Subscribe methods below receive events
        // only while the fragment is registered.
        registerEvent(this)
        registerDayChange()
        // Passes false here, while the date-change receiver passes true; the presenter decides
        // what the flag changes.
        mPresenter.loadListAnni(false)
    }

    override fun listener() {

        mRoot.findViewById<ImageView>(R.id.fab_add).setOnClickListener {
            mPresenter.handleFabAdd()
            // The add dialog opens right after the presenter call, whatever that call does.
            AddAnniversaryDialog(requireContext()).show()
        }

    }

    override fun renderListAnni() {
        // The adapter is created only here. updateListAnni and onChangeFormatDate check
        // isInitialized, so an update that arrives before this runs is dropped instead of throwing
        // UninitializedPropertyAccessException.
        adapter = AnniversaryAdapter(this)
        mRoot.findViewById<RecyclerView>(R.id.re_list).layoutManager = LinearLayoutManager(requireContext())
        mRoot.findViewById<RecyclerView>(R.id.re_list).adapter=adapter
    }

    override fun updateListAnni(list: List<AnniversaryDay>) {
        if(::adapter.isInitialized){
            adapter.update(list)
        }
    }

    override fun hideEmptyList() {
        mRoot.findViewById<IText>(R.id.empty).gone()
    }

    override fun showEmptyList() {
        mRoot.findViewById<IText>(R.id.empty).visible()
    }

    override fun hideProgress() {
        mRoot.findViewById<ProgressBar>(R.id.progress).gone()
    }

    override fun showProgress() {
        mRoot.findViewById<ProgressBar>(R.id.progress).visible()
    }

    override fun showAnniversaryDialog(item: AnniversaryDay) {
        AddAnniversaryDialog(requireContext(), item).show()
    }

    override fun onItemClick(view: View, position: Int) {
        // Only the position is passed on; the presenter turns it into an item.
        mPresenter.handleItemClicked(position)
    }

    override fun onItemLongClick(view: View, position: Int) {
        mPresenter.handleLongPressItem(position)
    }

    override fun showNotDeleteItemStartLove() {
        showToast(requireContext().getString(R.string.not_delete_item_start_love))
    }

    override fun showConfirmDelete(item: AnniversaryDay, position: Int) {
        val callBack = object : ConfirmDeleteDialog.CallBack {
            override fun onDeleteClicked() {
                // Deletes by item id. Each callback posts its work to the hanUi handler before it
                // touches the presenter or shows a toast.
                App.sqliteConnect.delAnniversaryDay(item.id, object : SqliteConnect.OnQueryResult {
                    override fun onSuccess(id: Long) {
                        hanUi.post {
                            // The row leaves the presenter's list only after the database reports
                            // success. Reminders are reloaded afterwards.
                            mPresenter.deleteItem(position)
                            ReminderUseCaseImpl().loadReminderDay(requireContext())

                            showToast(requireContext().getString(R.string.success))
                        }
                    }

                    override fun onError() {
                        hanUi.post {
                            showToast(requireContext().getString(R.string.error_anni))
                        }
                    }

                })
            }
        }
        ConfirmDeleteDialog(requireContext(), callBack).show()

    }

    override fun scrollToPosition(position: Int, delay: Long, useSmooth: Boolean) {
        // The scroll is posted on the RecyclerView with the given delay. For example, a delay of
        // 300 runs it 300 ms later. useSmooth chooses an animated smoothScrollToPosition over an
        // immediate jump.
        mRoot.findViewById<RecyclerView>(R.id.re_list).postDelayed({
            if (useSmooth){
                mRoot.findViewById<RecyclerView>(R.id.re_list).smoothScrollToPosition(position)
            }else{
                mRoot.findViewById<RecyclerView>(R.id.re_list).scrollToPosition(position)
            }
        },delay)
    }

    /**
     * EventBus delivers this on the main thread, and the presenter decides how to handle the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAnniversary(event: EventAnniversary) {
        mPresenter.handleEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeFormatDate(event: OnChangeFormatDate) {
        if(::adapter.isInitialized){
            // Loads no new data; it rebinds every row so each one redraws from the current adapter
            // contents.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Undoes what render set up, in this order: presenter, event bus, date receiver, and then the
     * superclass call.
     */
    override fun onDestroy() {
        mPresenter.onDestroy()
        unregisterEvent(this)
        unregisterDayChange()
        super.onDestroy()
    }

    // Reloads the list when the system date changes
    private fun registerDayChange(){
        // ACTION_DATE_CHANGED is broadcast when the system date changes. The receiver then reloads
        // with true, not with the false used on first render.
        receiverDayChange = object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                mPresenter.loadListAnni(true)
            }
        }
        requireContext().registerReceiver(receiverDayChange, IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
        })
    }

    private fun unregisterDayChange(){
        if(::receiverDayChange.isInitialized) {
            // If the fragment is already detached, context is null and the ?. call skips
            // unregistering.
            context?.unregisterReceiver(receiverDayChange)
        }
    }
}
