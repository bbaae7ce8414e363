/*
 * Shows the stories in a RecyclerView and passes every user action and event-bus message to
 * StoryPresenterImpl. render registers for events and then asks the presenter to load data. The
 * presenter answers with displayListStory, which builds the adapter. Later changes come back
 * through updateData. A tap opens a menu, and choosing delete from it opens a confirmation dialog
 * before the presenter deletes the story. onDestroy disposes the presenter's work before the
 * fragment leaves the event bus.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.adapter.BaseAdapter
import com.base.extends_.gone
import com.base.extends_.visible
import com.base.helper.registerEvent
import com.base.helper.unregisterEvent
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.event.OnChangeFormatDate
import com.renlarel.together.lovecounter.beenlove.event.OnChangeStoryData
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ConfirmDeleteDialog
import com.renlarel.together.lovecounter.beenlove.ui.dialog.StoryMenuDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.adapter.StoryAdapter
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.addstory.AddStoryFragment
import com.renlarel.together.lovecounter.beenlove.view.IText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoryFragment : BaseFragment<StoryContract.View, StoryContract.Presenter>(),
    BaseAdapter.OnItemListener, StoryContract.View {

    companion object {
        fun newInstance() = StoryFragment()
    }

    lateinit var adapter: StoryAdapter
    private var menuDialog: StoryMenuDialog? = null

    override fun layoutID(): Int {
        return R.layout.fragment_story
    }

    /**
     * The fragment registers for events before loading, so a story change posted during the load
     * still reaches onStoryChange.
     */
    override fun render() {
        registerEvent(this)
        mPresenter.loadData()
    }

    override fun listener() {
        mRoot.findViewById<ImageView>(R.id.fab_add).setOnClickListener {
            (activity as MainActivity).replaceFragment(AddStoryFragment.newInstance())
        }
    }

    /**
     * The adapter is created only here, so updateData and onChangeFormatDate both check
     * ::adapter.isInitialized. Any event that arrives before the first load finishes is dropped.
     */
    override fun displayListStory(list: List<Story>) {
        adapter = StoryAdapter(this)
        adapter.update(list)
        mRoot.findViewById<RecyclerView>(R.id.re_list_story).layoutManager =
            LinearLayoutManager(context)
        mRoot.findViewById<RecyclerView>(R.id.re_list_story).adapter = adapter
    }

    override fun updateData(list: List<Story>, isScrollToTop: Boolean) {
        if (::adapter.isInitialized) {
            adapter.update(list)
            if (isScrollToTop) {
                // The scroll is posted so it runs after the RecyclerView has laid out the updated
                // list.
                mRoot.findViewById<RecyclerView>(R.id.re_list_story).post {
                    mRoot.findViewById<RecyclerView>(R.id.re_list_story).scrollToPosition(0)
                }
            }
        }
    }

    override fun showEmptyView() {
        mRoot.findViewById<IText>(R.id.empty).visible()
    }

    override fun hideEmptyView() {
        mRoot.findViewById<IText>(R.id.empty).gone()
    }

    override fun onItemClick(view: View, position: Int) {
        mPresenter.handleItemClick(position)
    }

    override fun showMenuAction(item: Story, position: Int) {
        // If a menu is already on screen, a second tap returns here, so two menus never stack.
        if (menuDialog != null && menuDialog?.isShowing == true) {
            return
        }
        menuDialog = StoryMenuDialog(this, position, item, object : ConfirmDeleteDialog.CallBack {
            override fun onDeleteClicked() {
                // Delete from the menu goes through the same confirmation as a long press, so the
                // presenter only deletes after the user confirms.
                onItemLongClick(mRoot, position)
            }
        }).apply { show() }
    }

    override fun onItemLongClick(view: View, position: Int) {
        ConfirmDeleteDialog(requireContext(), object : ConfirmDeleteDialog.CallBack {
            override fun onDeleteClicked() {
                mPresenter.handleDelete(position)
            }
        }).show()
    }

    override fun notifyDelete(position: Int) {
        adapter.notifyItemRemoved(position)
    }

    override fun notifyAdd(position: Int) {
        adapter.notifyItemInserted(position)
        mRoot.findViewById<RecyclerView>(R.id.re_list_story).smoothScrollToPosition(position)
    }

    override fun notifyChange(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun initPresenter(): StoryContract.Presenter {
        return StoryPresenterImpl()
    }

    /**
     * The presenter disposes its pending load before the fragment unregisters from events and the
     * base class tears down.
     */
    override fun onDestroy() {
        mPresenter.onDestroy()
        unregisterEvent(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoryChange(event: OnChangeStoryData) {
        mPresenter.handleStoryChange(event)
        (activity as MainActivity).replaceFragment(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeFormatDate(event: OnChangeFormatDate) {
        // Reformatting dates changes how rows look but not the list itself, so every row is
        // redrawn without asking the presenter.
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }
}
