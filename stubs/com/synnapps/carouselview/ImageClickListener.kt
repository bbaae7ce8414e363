// A stand-in for the CarouselView library (com.synnapps.carouselview), not the real library.
package com.synnapps.carouselview

interface ImageClickListener {
    fun onClick(position: Int)
}
