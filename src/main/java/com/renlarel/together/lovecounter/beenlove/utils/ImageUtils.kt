/*
 * Turns views into bitmaps and saves, shares or scales bitmaps for avatars and previews. saveFile
 * writes a PNG under PATH_SAVE on a worker thread and reports back through OnCallBack on the main
 * thread. shareFile inserts the bitmap into the MediaStore and offers it through a share chooser.
 * getAvatarBitmap and createBitmapFromPath both decode through BitmapUtils.decodeBitmap with
 * different target sizes.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View

import androidx.core.content.ContextCompat

import com.base.helper.showToast
import com.base.utils.getScreenDisplay
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R

import java.io.File
import java.io.FileOutputStream

/**
 * Evaluated once when this file is first used; the trailing slash lets file names be appended
 * directly.
 */
val PATH_SAVE = Environment.getExternalStorageDirectory().toString() + File.separator + "BeenTogether/"

fun viewToBitmap(view: View): Bitmap {
    // The view must already be laid out, since a zero width or height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}

fun saveFile(data: Bitmap, callBack: OnCallBack) {
    val uiHandle = Handler(Looper.getMainLooper())
    Thread {
        try {
            val file = File("${PATH_SAVE}file_${System.currentTimeMillis()}.png")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // PNG is lossless, so the quality value is ignored, and use closes the stream even
            // when compression fails.
            FileOutputStream(file).use { out -> data.compress(Bitmap.CompressFormat.PNG, 100, out) }
            // Both outcomes are posted to the main looper so callbacks may update the UI.
            uiHandle.post {
                callBack.onSuccess()
            }
        } catch (e: Exception) {
            uiHandle.post {
                callBack.onError()
            }
        }
    }.start()
}

fun shareFile(activity: Activity, bitmap: Bitmap?) {
    if (bitmap == null) {
        showToast(App.instance.getString(R.string.error_share))
        return
    }

    // This yields a content URI string or null; on null the function ends without any message.
    val bitmapPath = MediaStore.Images.Media.insertImage(
        activity.contentResolver,
        bitmap, "ImagesBeenlove", null
    )
    bitmapPath?.let {
        val shareUri = Uri.parse(bitmapPath)
        val share = Intent(Intent.ACTION_SEND)
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        share.type = "image/png"
        share.putExtra(Intent.EXTRA_STREAM, shareUri as Parcelable)
        try {
            activity.startActivity(
                Intent.createChooser(share, getStringResource(R.string.title_share_file))
            )
        } catch (e: Exception) {
            showToast(App.instance.getString(R.string.error_apps))
        }
    }
}

fun getAvatarBitmap(context: Context, path: String, isMale:Boolean): Bitmap? {
    try {
        val bitmap: Bitmap?
        val desiredWidth = context.getDimension(R.dimen.ic_preview).toInt()
        val desiredHeight = desiredWidth
        bitmap = if(path.isNotEmpty()){
            BitmapUtils.decodeBitmap(path, desiredWidth, desiredHeight)
        }else if(isMale){
            (ContextCompat.getDrawable(context, R.drawable.avt_default_male) as BitmapDrawable).bitmap
        }else{
            (ContextCompat.getDrawable(context, R.drawable.avt_default_female) as BitmapDrawable).bitmap
        }
        bitmap?.let {
            // Scaling to the exact square ignores aspect ratio, so a 400x300 decode for a 200
            // target becomes a stretched 200x200.
            return Bitmap.createScaledBitmap(it, desiredWidth, desiredHeight, false)
        }
    } catch (ex: Exception) {
        // Any failure, including a default drawable that is not a BitmapDrawable, yields null.
        return null
    }
    return null
}

fun createBitmapFromPath(context: Context, path: String): Bitmap? {
    val screenDisplay = getScreenDisplay()
    val desiredWidth = screenDisplay.widthPixels
    // The width target is the full screen width and the height is ic_preview; decodeBitmap only
    // downsamples, so a larger source stays at least this big on both sides.
    val desiredHeight = context.getDimension(R.dimen.ic_preview).toInt()
    return BitmapUtils.decodeBitmap(path, desiredWidth, desiredHeight)
}

@JvmName("viewToBitmapOf")
fun View.viewToBitmap() = viewToBitmap(this)

@JvmName("saveFileOf")
fun Bitmap.saveFile(callBack: OnCallBack) = saveFile(this, callBack)

@JvmName("shareFileOf")
fun Activity.shareFile(bitmap: Bitmap?) = shareFile(this, bitmap)

@JvmName("getAvatarBitmapOf")
fun Context.getAvatarBitmap(path: String, isMale: Boolean) = getAvatarBitmap(this, path, isMale)
