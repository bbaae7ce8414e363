/*
 * Preview dialog for a captured bitmap with three actions: save it to storage, set it as
 * wallpaper, or share it. Save and wallpaper show the cad_loading spinner first and hide it in
 * OnCallBack, then show a success or error toast. Save goes ahead only when read/write external
 * storage permission is already held. Share runs at once and shows no spinner.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity

import com.base.extends_.gone
import com.base.extends_.visible
import com.base.helper.hanUi
import com.base.helper.showToast
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.utils.OnCallBack
import com.renlarel.together.lovecounter.beenlove.utils.WallpaperUtil
import com.renlarel.together.lovecounter.beenlove.utils.hasReadWriteExternal
import com.renlarel.together.lovecounter.beenlove.utils.requestReadWriteExternal
import com.renlarel.together.lovecounter.beenlove.utils.saveFile
import com.renlarel.together.lovecounter.beenlove.utils.shareFile
import kotlinx.android.synthetic.main.dialog_screenshot.*

class TakeScreenshotDialog(var activity: AppCompatActivity, var bitmap: Bitmap) :
    BaseDialog(activity, R.style.style_dialog_80) {

    override fun getLayoutId(): Int = R.layout.dialog_screenshot

    override fun bindData() {
        im_preview.setImageBitmap(bitmap)
        cad_save.setOnClickListener {
            cad_loading.visible()


            // Without permission nothing is saved; a permission request is made and the user has
            // to tap save again once it is granted.
            if (activity.hasReadWriteExternal()) {
                bitmap.saveFile(object : OnCallBack {
                    override fun onSuccess() {
                        // The spinner and toast updates go through hanUi.post, not straight from
                        // the callback, whichever thread calls onSuccess or onError.
                        hanUi.post {
                            cad_loading.gone()
                            activity.getString(R.string.success).showToast()
                        }
                    }

                    override fun onError() {
                        hanUi.post {
                            cad_loading.gone()
                            activity.getString(R.string.error_save).showToast()
                        }
                    }
                })
            } else {
                activity.requestReadWriteExternal()
                // The spinner is hidden at once here, because no save callback will come to hide
                // it.
                cad_loading.gone()
            }

        }

        cad_set_wallpaper.setOnClickListener {
            cad_loading.visible()


            // Unlike save, the wallpaper path checks no permission first. Success and failure are
            // reported only through the callback below.
            WallpaperUtil.changeWallPaper(bitmap, activity, object : OnCallBack {
                override fun onSuccess() {
                    hanUi.post {
                        cad_loading.gone()
                        activity.getString(R.string.success_set_wallpaper).showToast()
                    }
                }

                override fun onError() {
                    hanUi.post {
                        cad_loading.gone()
                        activity.getString(R.string.error_set_wallpaper).showToast()
                    }
                }
            })
        }

        cad_share.setOnClickListener {
            activity.shareFile(bitmap)
        }
    }
}
