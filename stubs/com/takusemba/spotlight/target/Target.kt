// A stand-in for Spotlight 1.x (com.takusemba.spotlight), not the real library.
package com.takusemba.spotlight.target

import android.graphics.PointF
import com.takusemba.spotlight.shape.Shape

/** One step of the tour: where the hole is, its shape, and the text shown beside it. */
interface Target {
    val point: PointF
    val shape: Shape
    val duration: Long
    val title: String
    val description: String
    fun onStarted()
    fun onEnded()
}
