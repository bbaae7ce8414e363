// A stand-in for the CarouselView library (com.synnapps.carouselview), not the real library.
package com.synnapps.carouselview

import android.widget.ImageView

fun interface ImageListener {
    fun setImageForPosition(position: Int, imageView: ImageView)
}
