/*
 * Loads images with Glide through the application context rather than the view's own. load shows a
 * one-tenth-size thumbnail first, applies placeholder and error resources, and reports success or
 * failure to an optional OnImageListener while still letting Glide set the drawable. loadAsBitmap
 * decodes to a Bitmap and hands it to a SimpleTarget, and the ImageView overload sets that result
 * on the view itself.
 */
package com.base.extends_

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.base.LibApps
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

fun ImageView.load(
    path:Any,
    placeHolder:Int = 0,
    errorDrawable:Int=0,
    callBack:OnImageListener? = null
){
    Glide.with(LibApps.context)
        .load(path)
        .thumbnail(0.1f)
        .apply(
            RequestOptions()
                .placeholder(placeHolder)
                .error(errorDrawable)
        ).listener(object: RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                callBack?.onLoaded()
                // Returning false lets Glide go on to place the resource into the view.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // When e is null the listener receives the text "null".
                callBack?.onError(e.toString())
                return false
            }

        })
        .into(this)
}

fun loadAsBitmap(path:Any,callback: SimpleTarget<Bitmap>){
    Glide.with(LibApps.context).asBitmap().load(path).into(callback)
}

fun ImageView.loadAsBitmap(path:Any){
    loadAsBitmap(path,object : SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            this@loadAsBitmap.setImageBitmap(resource)
        }
    })
}
