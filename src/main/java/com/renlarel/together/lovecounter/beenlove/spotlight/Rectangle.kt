/*
 * Draws a rounded-rectangle spotlight shape sized from a target view. draw scales the rectangle
 * about the given centre by the animation value. The vertical extent is padded by a margin read
 * from dimension resources.
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.utils.getDimension
import com.takusemba.spotlight.shape.Shape

class Rectangle(private val w: Int, private val h: Int) : Shape {
    private val radiusWidth = w / 2
    private val radiusHeight = h / 2
    /**
     * Never reassigned in this class, so the corners stay square.
     */
    private var roundRadius: Float = 0f
    /**
     * This is read once at construction through App.instance, so the application object must exist
     * before any Rectangle is built.
     */
    private val marginItem = App.instance.applicationContext.getDimension(R.dimen.spotlight_margin)

    override fun draw(canvas: Canvas?, point: PointF?, value: Float, paint: Paint?) {
        // With any argument missing, nothing is drawn.
        if (canvas == null || paint == null || point == null) return

        // Half the width sits on each side of the point, and half the height plus the margin sits
        // above and below it, all scaled by value. For example, w=200, h=80, margin 8 and value
        // 0.5 give half-extents of 50 by 24.
        val rect = RectF(
                point.x - radiusWidth * value,
                point.y - (radiusHeight + marginItem) * value,
                point.x + radiusWidth * value,
                point.y + (radiusHeight + marginItem) * value
        )

        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    override fun getHeight() = h

    override fun getWidth() = w

}
