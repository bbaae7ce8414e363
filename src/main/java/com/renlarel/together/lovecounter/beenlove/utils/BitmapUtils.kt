/*
 * Decodes an image from an asset or file path into a bitmap reduced toward a requested size, and
 * turns file images upright from their EXIF orientation. decodeBitmap drives the flow: it resolves
 * the path through FilePathHelper, reads only the image bounds, picks a power-of-two sample size
 * from them, then decodes for real with the same Options object. File images then pass through
 * rotatedBitmap, which reads the orientation from a stream and redraws the bitmap through a
 * Matrix, while asset images skip that step.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.helper.FilePathHelper

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

object BitmapUtils {

    fun decodeBitmap(path:String, desiredWidth: Int, desiredHeight: Int): Bitmap? {
        val realPath = FilePathHelper.getRealPath(path)
        val isAsset = FilePathHelper.isAssetFilePath(path)
        val opt = BitmapFactory.Options()
        // In this bounds-only pass the decoder returns null and only fills outWidth and outHeight,
        // so the return values below are ignored.
        opt.inJustDecodeBounds = true //解析头
        if(isAsset) {
            getBitmapFromAsset(realPath, opt)
        } else {
            getBitmapFromFile(realPath, opt)
        }
        //缩放到指定的大小。
        opt.inSampleSize = calculateInSampleSize(opt, desiredWidth, desiredHeight)
        // This must be reset before the second pass, or that decode would also return null.
        opt.inJustDecodeBounds = false
        return if(isAsset) {
            getBitmapFromAsset(realPath, opt)
        } else {
            // If the stream cannot be opened or the decode yields null, rotatedBitmap hands back
            // the decoded bitmap unrotated (or null).
            rotatedBitmap(getStreamFromFile(realPath), getBitmapFromFile(realPath, opt))
        }
    }

    /**
     * A missing or empty file gives null, and any exception is swallowed and also gives null.
     */
    private fun getStreamFromFile(realPath: String): InputStream? {
        var inputStream: InputStream?
        if (realPath.contains("file:///android_asset/")) {
            inputStream = App.instance.assets.open(realPath)
        } else {
            inputStream = null
            try {
                val file = File(realPath)
                if (file.exists() && file.length() > 0) {
                    inputStream = FileInputStream(file)
                }
            } catch (ex: Exception) {
            }
        }
        return inputStream
    }

    private fun getBitmapFromFile(realPath: String, opt: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeFile(realPath, opt)
    }

    private fun getBitmapFromAsset(realPath: String, opt: BitmapFactory.Options): Bitmap? {
        // use closes the asset stream even when decoding throws.
        return App.instance.assets.open(realPath).use { BitmapFactory.decodeStream(it, null, opt) }
    }

    /**
     * The result is the largest power of two that keeps both halved sides at or above the request.
     * For 4000x3000 with a 500x500 request, halves are 2000 and 1500; the factor goes 1 to 2 to 4,
     * then 500/... stops because 1500/4=375 is below 500, so 4 is returned and the decode is
     * 1000x750, never smaller than the request.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options,
                                      reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        val (height: Int, width: Int) = options.run { outHeight to outWidth }

        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            while (halfHeight / inSampleSize >= reqHeight &&
                halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * When a new bitmap is built the original is recycled, so callers must use only the returned
     * bitmap; on any exception the original is returned untouched.
     */
    private fun rotatedBitmap(inputStream: InputStream?, originalBitmap: Bitmap?):Bitmap? {
        if(inputStream == null || originalBitmap == null) {
            return originalBitmap
        }
        try {
            //Get Orientation
            val orientation = FilePathHelper.getOrientation(inputStream)
            //Rotate or Flip image according to its Orientation
            var bitmap: Bitmap
            val matrix = Matrix()
            matrix.run {
                // Normal, undefined or unrecognized orientations return the bitmap as it is; every
                // other case only sets up the matrix here.
                when (orientation) {
                    ExifInterface.ORIENTATION_NORMAL -> {
                        // Check if normal to return image without processing
                        return originalBitmap
                    }
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                        // Flip Image Horizontally
                        setScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        // Rotate Image 180 Degree
                        setRotate(180f)
                    }
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> {

                        // Rotating 180 degrees and then mirroring horizontally yields a vertical
                        // flip.
                        setRotate(180f)
                        postScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_TRANSPOSE -> {

                        // A 90-degree rotation followed by a horizontal mirror gives the
                        // transpose.
                        setRotate(90f)
                        postScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        // Rotate 90 Degree
                        setRotate(90f)
                    }
                    ExifInterface.ORIENTATION_TRANSVERSE -> {
                        // Rotate -90 Degree
                        setRotate(-90f)
                        // A -90-degree rotation followed by a horizontal mirror gives the
                        // transverse.
                        postScale(-1f, 1f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        // Rotate -90 Degree
                        setRotate(-90f)
                    }
                    else -> return originalBitmap
                }
            }

            // Filtering is on so rotated or flipped pixels are smoothed.
            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                originalBitmap.width, originalBitmap.height, matrix, true)

            originalBitmap.recycle()
            return bitmap
        } catch (ex: Exception){
            return originalBitmap
        }


    }
}
