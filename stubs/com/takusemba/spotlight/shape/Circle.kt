// A stand-in for Spotlight 1.x (com.takusemba.spotlight), not the real library.
package com.takusemba.spotlight.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

class Circle(private val radius: Float) : Shape {
    override fun draw(canvas: Canvas?, point: PointF?, value: Float, paint: Paint?) {
        if (canvas == null || point == null || paint == null) return
        canvas.drawCircle(point.x, point.y, radius * value, paint)
    }

    override fun getHeight() = (radius * 2).toInt()

    override fun getWidth() = (radius * 2).toInt()
}
