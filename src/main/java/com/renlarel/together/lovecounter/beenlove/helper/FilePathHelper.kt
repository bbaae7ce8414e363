/*
 * Converts between asset URL paths and plain relative paths using one shared prefix, and reads the
 * EXIF orientation tag from an image stream.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import androidx.exifinterface.media.ExifInterface

import java.io.IOException
import java.io.InputStream

object FilePathHelper {

    const val prefixAsset = "file:///android_asset/"

    fun getRealPath(path: String): String {
        return if (isAssetFilePath(path)) path.replace(prefixAsset, "") else path
    }

    fun isAssetFilePath(path: String): Boolean {
        return path.contains(prefixAsset)
    }

    @Throws(IOException::class)
    fun getOrientation(inputStream: InputStream): Int {
        val exif = ExifInterface(inputStream)
        // Returns ORIENTATION_UNDEFINED when the tag is absent.
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    }
}
