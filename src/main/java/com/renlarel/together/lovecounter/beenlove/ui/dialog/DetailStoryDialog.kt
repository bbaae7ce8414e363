/*
 * Read-only dialog that fills its layout from one Story: the background list, the date formatted
 * for preview, the title, a day count worked out from that same date, and the body text.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context

import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.utils.getCountDayOfStory
import kotlinx.android.synthetic.main.dialog_detail_story.*

class DetailStoryDialog(context: Context, val story: Story) :
    BaseDialog(context, R.style.style_dialog_80) {
    override fun getLayoutId() = R.layout.dialog_detail_story

    // Sets each view once from the story held in the constructor, so the dialog shows what the
    // story held at that point and does not follow later edits.
    override fun bindData() {
        storyBackground.setData(story.listBackground)
        tv_date.text = story.date.formatDatePreview()
        tv_title.text = story.title
        tv_count_date.text = story.date.getCountDayOfStory()
        tv_body.text = story.body
    }
}
