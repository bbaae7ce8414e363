package com.renlarel.together.lovecounter.beenlove.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File

/**
 * Turns picked image uris into file paths, and keeps the app's own copies of them in its files
 * folder (so the copies' paths contain the package name).
 */
object RealFilePath {
    const val nopath = "nopath"

    /** A file uri gives its path, a content uri the file behind it; null or nopath when none is found. */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            // A picked media document ("image:42") names its row in the media store.
            val isMediaDocument = DocumentsContract.isDocumentUri(context, uri) && uri.authority == "com.android.providers.media.documents"
            val (target, selection, args) = if (isMediaDocument) {
                Triple(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(DocumentsContract.getDocumentId(uri).substringAfter(":")))
            } else Triple(uri, null, null)
            context.contentResolver.query(target, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: nopath
        } catch (e: Exception) {
            nopath
        }
    }

    fun copyFile(context: Context, path: String): String {
        val source = File(path)
        val target = File(File(context.filesDir, "story").apply { mkdirs() }, "${System.currentTimeMillis()}_${source.name}")
        source.copyTo(target, true)
        return target.absolutePath
    }

    fun deleteFile(path: String?) {
        if (!path.isNullOrEmpty()) File(path).delete()
    }
}
