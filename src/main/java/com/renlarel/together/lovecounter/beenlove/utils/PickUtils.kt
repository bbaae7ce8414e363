/*
 * Opens the system content picker for images from a fragment or an activity, with the chosen
 * result arriving in onActivityResult under the request code.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.renlarel.together.lovecounter.beenlove.R

fun pickGallery(target: Fragment, req: Int = 1, isPickMulti: Boolean = false) {
    val intent = Intent()
    intent.type = "image/*"
    if (isPickMulti) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }
    intent.action = Intent.ACTION_GET_CONTENT
    try {
        // A failure to start the chooser is only printed, so the caller gets no signal.
        target.startActivityForResult(Intent.createChooser(intent, getStringResource(R.string.title_pick_gallery)), req)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Unlike the fragment form, this cannot ask for multiple images and returns false when the chooser
 * cannot start.
 */
fun pickGallery(target: Activity, req: Int = 1): Boolean = try {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "image/*"
    target.startActivityForResult(Intent.createChooser(intent, getStringResource(R.string.title_pick_gallery)), req)
    true
} catch (ex: Exception) {
    false
}

fun pickMultiGallery(target: Fragment, req: Int = 1) {
    pickGallery(target, req, true)
}
