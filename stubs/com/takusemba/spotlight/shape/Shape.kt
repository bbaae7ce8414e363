// A stand-in for Spotlight 1.x (com.takusemba.spotlight), not the real library.
package com.takusemba.spotlight.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/** The hole cut into the overlay around a target; value grows from 0 to 1 as it opens. */
interface Shape {
    fun draw(canvas: Canvas?, point: PointF?, value: Float, paint: Paint?)
    fun getHeight(): Int
    fun getWidth(): Int
}
