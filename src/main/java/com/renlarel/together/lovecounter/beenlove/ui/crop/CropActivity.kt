package com.renlarel.together.lovecounter.beenlove.ui.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.base.utils.getScreenDisplay
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.const_.REQ_CHANGE_AVATAR
import com.renlarel.together.lovecounter.beenlove.const_.REQ_CHANGE_BACKGROUND
import com.renlarel.together.lovecounter.beenlove.const_.REQ_PICK_IMAGE
import com.renlarel.together.lovecounter.beenlove.utils.pickGallery
import java.io.File
import java.io.FileOutputStream

/**
 * Picks an image with the system picker and keeps a centre-cropped copy in the app's files: a
 * square for an avatar, the screen's proportions for a background. The copy's path comes back in
 * "extrasData" with RESULT_OK; a failure comes back in "extrasMessage".
 */
class CropActivity : AppCompatActivity() {
    companion object {
        private const val EXTRAS_IS_AVATAR = "extrasIsAvatar"
        private const val MAX_SIDE = 2048

        fun startPickAvatar(fragment: Fragment, gender: Gender) =
            start(fragment, true, REQ_CHANGE_AVATAR)

        fun startPickBackground(fragment: Fragment) = start(fragment, false, REQ_CHANGE_BACKGROUND)

        private fun start(fragment: Fragment, isAvatar: Boolean, req: Int) {
            val intent = Intent(fragment.requireContext(), CropActivity::class.java)
            intent.putExtra(EXTRAS_IS_AVATAR, isAvatar)
            fragment.startActivityForResult(intent, req)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && !pickGallery(this, REQ_PICK_IMAGE)) {
            finishWithError()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick returns nothing.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            finish()
            return
        }
        try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            val bitmap = contentResolver.openInputStream(uri).use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            }!!
            val screen = getScreenDisplay()
            val ratio = if (intent.getBooleanExtra(EXTRAS_IS_AVATAR, true)) 1f
            else screen.widthPixels.toFloat() / screen.heightPixels
            val width = minOf(bitmap.width, (bitmap.height * ratio).toInt())
            val height = minOf(bitmap.height, (bitmap.width / ratio).toInt())
            val cropped = Bitmap.createBitmap(
                bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height
            )
            val file = File(filesDir, "crop_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra("extrasData", file.path))
            finish()
        } catch (e: Exception) {
            finishWithError()
        }
    }

    private fun finishWithError() {
        setResult(
            Activity.RESULT_CANCELED,
            Intent().putExtra("extrasMessage", getString(R.string.error_choose_image))
        )
        finish()
    }
}
