/*
 * Lets a user add a new story or edit an existing one, with its title, body, date and a list of
 * background images. getData must run first: it sets whether a save creates or updates a story and
 * loads any existing images. The background handlers and handleDeleteBackgroundItem then change
 * the image list, and saveStory writes the story to the database, posts an OnChangeStoryData event
 * and tells the view the outcome. Files removed during editing are deleted only when the story is
 * saved.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.addstory

import android.content.Context
import android.net.Uri
import com.base.helper.post
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.const_.MAX_SIZE_IMAGE_STORY
import com.renlarel.together.lovecounter.beenlove.entity.Story
import com.renlarel.together.lovecounter.beenlove.event.OnChangeStoryData
import com.renlarel.together.lovecounter.beenlove.utils.RealFilePath
import com.renlarel.together.lovecounter.beenlove.utils.addNeedClear
import com.renlarel.together.lovecounter.beenlove.utils.getCalendarByDate
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.has
import com.renlarel.together.lovecounter.beenlove.utils.revertDatePreviewToSave
import java.util.Calendar

class AddStoryImpl : BasePresenterImpl<AddStoryContract.View>(), AddStoryContract.Presenter {

    /**
     * When null, saveStory adds a new story; otherwise it edits this one. position is the story's
     * list index and is sent back in the edit event.
     */
    private var storyItem: Story? = null
    private var position = -1
    /**
     * Background paths with the newest first; listDelete keeps the removed paths so their stored
     * copies can be deleted on save.
     */
    private val listImage = mutableListOf<String>()
    private val listDelete = mutableListOf<String>()

    override fun getData(story: Story?, position: Int) {
        storyItem = story
        this.position = position
        mView.renderCurrentHintDate(getCurrentDate(true))
        story?.let {
            listImage.addNeedClear(story.listBackground)
            mView.showEditStory(story)
            notifyImageChange()
        }
    }

    override fun saveStory(context: Context, titleString: String, bodyString: String, dateString: String) {
        if (titleString.isEmpty()) {
            mView.showErrorTitleEmpty()
            return
        }
        // An empty date field falls back to the current date; otherwise the preview text is
        // converted to the saved date format.
        val date = if (dateString.isEmpty()) {
            getCurrentDate()
        } else {
            revertDatePreviewToSave(dateString)
        }

        if (storyItem != null) {
            storyItem?.let { story ->
                story.title = titleString
                story.body = bodyString
                // Only removed files whose path contains the package name are deleted, so images
                // picked from outside app storage stay untouched.
                deletePrevFile(context)
                story.background = convertListToString(context)
                story.date = date

                App.sqliteConnect.editStory(story)
                post(OnChangeStoryData(story, position, false))
                mView.showSuccessEditStory()
            }
        } else {
            val story = Story(
                id = -1,
                title = titleString,
                date = date,
                body = bodyString,
                background = convertListToString(context)
            )
            // The new story gets its id from the database insert. Its event uses position 0 and
            // true, while an edit sends the stored position and false.
            story.id = App.sqliteConnect.addStory(story)
            post(OnChangeStoryData(story, 0, true))
            mView.showSuccessAddStory()
        }
    }

    override fun handleChooseDate(date: String) {
        val dateDefault =
            if (date.isNotEmpty()) {
                revertDatePreviewToSave(date)
            } else {
                // With no typed date, the stored story's date is used; for a new story this passes
                // null to getCalendarByDate.
                storyItem?.date
            }
        val calendar = getCalendarByDate(dateDefault)
        mView.showDatePicker(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }

    override fun handleChooseBackground(context: Context, path: Uri) {
        val filePath = RealFilePath.getPath(context, path)
        if (filePath != null && filePath != RealFilePath.nopath) {
            if (listImage.contains(filePath)) {
                mView.showImageExists()
            } else if (listImage.size >= MAX_SIZE_IMAGE_STORY) {
                mView.showErrorSizeBackground()
            } else {
                // A single pick is refused if the same path is already listed or ten are; otherwise
                // it goes to the front.
                listImage.add(0, filePath)
                notifyImageChange()
            }
        } else {
            mView.showErrorChooseBackground()
        }
    }

    override fun handleChooseBackground(context: Context, paths: List<Uri>) {
        // The whole batch is refused when the combined count would exceed MAX_SIZE_IMAGE_STORY.
        // URIs that resolve to null or nopath are dropped silently, so the list can grow by fewer
        // than paths.size.
        if (listImage.size + paths.size > MAX_SIZE_IMAGE_STORY) {
            mView.showErrorSizeBackground()
        } else {
            if (listImage.size + paths.size <= MAX_SIZE_IMAGE_STORY) {
                listImage.addAll(0, paths.mapNotNull { RealFilePath.getPath(context, it) }.filter { it != RealFilePath.nopath })
                notifyImageChange()
            } else {
                val endNum = MAX_SIZE_IMAGE_STORY - listImage.size
                //cần thêm màn hình báo ảnh thừa không được thêm
                for (i in 0 until endNum) {
                    val path = RealFilePath.getPath(context, paths[i])
                    if (path != null && path != RealFilePath.nopath) {
                        listImage.add(path)
                    }
                }
                notifyImageChange()
            }
        }
    }

    override fun handleDeleteBackgroundItem(position: Int) {
        if (listImage.has(position)) {
            // The file itself is not deleted here; it is kept in listDelete until the story is
            // saved.
            listDelete.add(listImage.removeAt(position))
            mView.notifyBackgroundRemove(position)
        }
    }

    private fun notifyImageChange() {
        // The view is refreshed only while at least one image remains.
        if (listImage.isNotEmpty()) {
            mView.showImageBackground(listImage)
        }
    }

    /**
     * Paths already in app storage are kept as they are, and other files are copied with
     * RealFilePath.copyFile, whose returned path is stored. The Kotlin literal makes a
     * two-character separator: a backslash followed by a pipe.
     */
    private fun convertListToString(context: Context): String {
        val result = listImage.map {
            if (isDataFile(context, it)) {
                it
            } else {
                RealFilePath.copyFile(context, it)
            }
        }
        return result.joinToString(separator = "\\|")
    }

    /**
     * A path counts as app-owned if it contains the package name anywhere.
     */
    private fun isDataFile(context: Context, path: String): Boolean {
        return path.contains(context.packageName)
    }

    private fun deletePrevFile(context: Context) {
        listDelete.filter { isDataFile(context, it) }.forEach {
            RealFilePath.deleteFile(it)
        }
    }
}
