/*
 * Add-or-edit screen for a story: it reads an optional Story and position from its arguments,
 * passes them to an AddStoryImpl presenter and renders whatever the presenter sends back through
 * AddStoryContract.View. Control flows one way, with buttons, the date field and gallery results
 * forwarded to the presenter, which validates them and replies with success toasts, error toasts
 * or list updates. The background thumbnails share one adapter built on the first
 * showImageBackground call, and later calls only notify it. Gallery access waits on a storage
 * permission check, and a granted permission result starts the pick again.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.addstory

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import com.base.adapter.BaseAdapter
import com.base.helper.post
import com.base.helper.showToast
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.MAX_SIZE_IMAGE_STORY
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.adapter.BackgroundListImageAdapter
import com.renlarel.together.lovecounter.beenlove.utils.OnDateListener
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.utils.hasReadWriteExternal
import com.renlarel.together.lovecounter.beenlove.utils.HideKeyboardHelper
import com.renlarel.together.lovecounter.beenlove.utils.pickDate
import com.renlarel.together.lovecounter.beenlove.utils.pickMultiGallery
import com.renlarel.together.lovecounter.beenlove.utils.requestReadWriteExternal

import kotlinx.android.synthetic.main.fragment_add_story.view.*

class AddStoryFragment : BaseFragment<AddStoryContract.View, AddStoryContract.Presenter>(),
    AddStoryContract.View, BaseAdapter.OnItemListener {

    // Null until the presenter first delivers background paths, then reused so single removals can
    // be reported by position.
    private var adapterBackground: BackgroundListImageAdapter? = null

    companion object {
        /**
         * Request codes that route the gallery result and the permission result back to the
         * matching handler; they must differ from each other.
         */
        const val REQ_PICK_GALLERY = 211
        const val REQ_PER = 212
        const val EXTRAS_DATA = "extrasData"
        const val EXTRAS_POSITION = "extrasPosition"

        /**
         * The defaults give add mode, a null story with position -1; the Story is stored as a
         * Serializable and read back the same way in render.
         */
        fun newInstance(data: Story? = null, position: Int = -1): AddStoryFragment {
            return AddStoryFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(EXTRAS_DATA, data)
                bundle.putInt(EXTRAS_POSITION, position)
                arguments = bundle
            }
        }
    }

    override fun render() {
        HideKeyboardHelper.initHideKeyboardWhenClickOutsize(mRoot)
        // Missing arguments fall back to a null story and position -1, the same values newInstance
        // uses for add mode; the as? cast also gives null if the stored value is not a Story.
        with(arguments) {
            mPresenter.getData(
                this?.getSerializable(EXTRAS_DATA) as? Story,
                this?.getInt(EXTRAS_POSITION) ?: -1
            )
        }
    }

    override fun layoutID() = R.layout.fragment_add_story

    // Only the heading and the three text fields are filled here; the backgrounds are left to
    // showImageBackground.
    override fun showEditStory(story: Story) {
        mRoot.tv_title.setText(getString(R.string.edit_story))
        mRoot.edt_title.setText(story.title)
        mRoot.edt_body.setText(story.body)
        mRoot.edt_date.setText(formatDatePreview(story.date))

    }

    override fun listener() {
        // Cancel assumes the host activity is MainActivity; the cast throws for any other host.
        mRoot.cad_cancel.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        mRoot.cad_change_background.setOnClickListener {
            pickBackground()
        }
        mRoot.cad_ok.setOnClickListener {
            // Values are trimmed first, so whitespace-only input reaches the presenter as an empty
            // string and meets its empty-field checks.
            val titleString = mRoot.edt_title.text.toString().trim()
            val bodyString = mRoot.edt_body.text.toString().trim()
            val dateString = mRoot.edt_date.text.toString().trim()

            mPresenter.saveStory(it.context, titleString, bodyString, dateString)
        }
        // Returning true consumes every touch, so the field does not take focus or raise the
        // keyboard; on finger lift the current text goes to the presenter, which answers with
        // showDatePicker.
        mRoot.edt_date.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                mPresenter.handleChooseDate(mRoot.edt_date.text.toString())
            }
            true
        }
        mRoot.edt_date.setOnClickListener {

        }
    }

    override fun showSuccessEditStory() {
        showToast(getString(R.string.success_edit))
        post(OnActionShowAds())
    }

    // Differs from the edit case in passing true to OnActionShowAds and in logging an analytics
    // event.
    override fun showSuccessAddStory() {
        showToast(getString(R.string.success_add))
        post(OnActionShowAds(true))
        logSimpleEvent("add_new_story")
    }

    override fun showErrorTitleEmpty() {
        showToast(getString(R.string.add_story_erorr_title))
    }

    override fun showErrorDateEmpty() {
        showToast(getString(R.string.add_story_erorr_date))
    }

    // MAX_SIZE_IMAGE_STORY is formatted into the message so the toast shows the limit.
    override fun showErrorSizeBackground() {
        showToast(
            getString(
                R.string.error_pick_max_size_story,
                MAX_SIZE_IMAGE_STORY
            )
        )
    }

    override fun showDatePicker(year: Int, month: Int, day: Int) {
        activity?.supportFragmentManager?.let {
            // pickDate takes month, day, then year, unlike this method's order; the chosen string
            // replaces the field text that saveStory later reads.
            pickDate(it, month, day, year, object : OnDateListener {
                override fun onDateSelected(newDate: String) {
                    mRoot.edt_date.setText(newDate)
                }
            }, true)
        }
    }

    override fun renderCurrentHintDate(currentDate: String) {
        mRoot.edt_date.setHint(currentDate)
    }

    // The first call builds the adapter over the given list; later calls ignore their argument and
    // only refresh, so the display stays right only if the presenter passes the same list instance
    // it later changes.
    override fun showImageBackground(path: List<String>) {
        adapterBackground?.let {
            it.notifyDataSetChanged()
        } ?: kotlin.run {
            adapterBackground = BackgroundListImageAdapter(path, this)
            mRoot.reBackground.setAdapter(adapterBackground)
        }
    }

    // Any tap on a thumbnail asks the presenter to delete that item, and it reports the removal
    // back through notifyBackgroundRemove.
    override fun onItemClick(view: View, position: Int) {
        mPresenter.handleDeleteBackgroundItem(position)
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
    }

    override fun notifyBackgroundRemove(position: Int) {
        adapterBackground?.notifyItemRemoved(position)
    }

    override fun showErrorChooseBackground() {
        showToast(getString(R.string.error_choose_image))
    }

    override fun showImageExists() {
        showToast(getString(R.string.error_choose_image_exists))
    }

    // Cancelled picks and other request codes are ignored. clipData is checked first: when it is
    // present every item's Uri goes into one list for the multi-Uri overload, and otherwise the
    // single data Uri is used.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == REQ_PICK_GALLERY) {
                if (data.clipData != null) {
                    val items = mutableListOf<Uri>()
                    val count = data.clipData!!.itemCount
                    (0 until count).forEach { i ->
                        val imageUri: Uri = data.clipData!!.getItemAt(i).uri
                        items.add(imageUri)
                    }
                    mPresenter.handleChooseBackground(requireContext(), items)
                } else if (data.data != null) {
                    data.data?.let {
                        mPresenter.handleChooseBackground(requireContext(), it)
                    }
                }
            }
        }
    }

    // After the permission dialog, the gallery opens only if the storage check now passes; a
    // denial ends the flow with no message.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQ_PER) {
            if (requireContext().hasReadWriteExternal()) {
                pickMultiGallery(this, REQ_PICK_GALLERY)
            }
        }
    }

    override fun initPresenter(): AddStoryContract.Presenter {
        return AddStoryImpl()
    }

    // Opens the gallery straight away when storage access is already held; otherwise it requests
    // access and continues in onRequestPermissionsResult.
    private fun pickBackground() {
        if (requireContext().hasReadWriteExternal()) {
            pickMultiGallery(this, REQ_PICK_GALLERY)
        } else {
            requestReadWriteExternal(this, REQ_PER)
        }

    }
}
