/*
 * Sets a bitmap as the device wallpaper on a newly started thread and reports back through hanUi.
 * On success it shows a toast and then calls onSuccess. After an IOException it prints the trace
 * and calls onError.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap

import com.base.helper.hanUi
import com.base.helper.showToast
import com.renlarel.together.lovecounter.beenlove.R

import java.io.IOException

object WallpaperUtil {

    fun changeWallPaper(resource: Bitmap,
                        context: Context,
                        callback: OnCallBack) {

        Thread(Runnable {
            // Takes the application context, so the manager does not hold on to the caller's
            // context.
            val wallpaperManager = WallpaperManager.getInstance(context.applicationContext)
            try {
                wallpaperManager.setBitmap(resource)

                // Posting moves the toast and callbacks off the worker thread onto hanUi's thread.
                hanUi.post {
                    context.getString(R.string.success).showToast()
                    callback.onSuccess()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                hanUi.post {
                    callback.onError()
                }
            }


        }).start()
    }

}
