/*
 * Options menu for one story, built from the owning fragment, the story's list position and a
 * delete callback. Viewing opens a DetailStoryDialog, editing swaps in AddStoryFragment through
 * MainActivity, and deleting only notifies the callback. Each choice closes the menu and logs its
 * own analytics event name.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import androidx.fragment.app.Fragment

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.addstory.AddStoryFragment
import kotlinx.android.synthetic.main.dialog_menu_story.*

class StoryMenuDialog(
    val fragment: Fragment,
    val position: Int,
    val story: Story,
    val callback: ConfirmDeleteDialog.CallBack
) : BaseDialog(fragment.requireContext(), R.style.style_dialog_80) {
    override fun getLayoutId() = R.layout.dialog_menu_story

    override fun bindData() {
        // The detail dialog is shown before this menu is dismissed, and both use the same context.
        rl_view.setOnClickListener {
            DetailStoryDialog(context, story).show()
            dismiss()
            "click_option_detail_story".logSimpleEvent()
        }

        rl_edit.setOnClickListener {
            // The cast requires the fragment to sit in a MainActivity, or it throws
            // ClassCastException.
            val activity = fragment.requireActivity() as MainActivity
            // Passing position along with the story lets AddStoryFragment know which list entry it
            // edits.
            activity.replaceFragment(AddStoryFragment.newInstance(story, position))
            dismiss()
            "click_option_edit_story".logSimpleEvent()
        }

        rl_delete.setOnClickListener {
            // The menu does not delete anything itself; removing the story is left to the callback
            // owner.
            callback.onDeleteClicked()
            dismiss()
            "click_option_delete_story".logSimpleEvent()
        }
    }
}
