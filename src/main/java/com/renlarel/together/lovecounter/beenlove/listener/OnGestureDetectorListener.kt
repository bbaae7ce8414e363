/*
 * Drags a view sideways with the finger and turns fling gestures into four-direction swipe
 * callbacks. onDown records both the touch point and the view's current position, and onScroll
 * works from those saved points, so each gesture must begin with onDown. onFling compares the
 * total travel between the first and last events to pick the axis and the direction. Every
 * Callback method has an empty default, so a caller overrides only the ones it needs.
 */
package com.renlarel.together.lovecounter.beenlove.listener

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class OnGestureDetectorListener(private val target: View, private val callback: Callback) : GestureDetector.SimpleOnGestureListener() {

    private var downP: PointF = PointF()
    private var startP: PointF = PointF()

    override fun onDown(e: MotionEvent): Boolean {
        callback.onDown()
        // Kotlin turns this indexed assignment into PointF.set(x, y), which stores both
        // coordinates.
        downP[e.x] = e.y
        startP[target.x] = target.y
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 != null && e2 != null) {
            // The view follows the finger's horizontal offset from the down point. For example,
            // touch down at 100 with the view at 50, then move the finger to 180: newX is 130.
            // Vertical position is never changed.
            val newX = e2.x - downP.x + startP.x
            // When newX is zero or negative the view keeps its last position, but the callback
            // below still reports it.
            if (newX > 0) {
                target.x = newX
            }
            callback.onScroll(target.x, target.y)
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onFling(
        e1: MotionEvent?, e2:
        MotionEvent?, velocityX:
        Float, velocityY: Float
    ): Boolean {
        if (e1 != null && e2 != null) {
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // Horizontal wins only when its travel is strictly larger, so ties are treated as
                // vertical.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both the distance (over 200) and the speed (over 200) must pass. For
                    // example, diffX -250 with velocityX 300 gives onSwipeLeft.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            callback.onSwipeRight()
                        } else {
                            callback.onSwipeLeft()
                        }
                        return true
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            callback.onFilingBottom()
                        } else {
                            callback.onFilingTop()
                        }
                        return true
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // Reached for null events, for flings under either threshold, or after an exception.
        return false
    }

    interface Callback {
        fun onFilingTop() {}
        fun onFilingBottom() {}
        fun onSwipeLeft() {}
        fun onSwipeRight() {}
        fun onScroll(x: Float, y: Float) {}
        fun onDown() {}
    }

    companion object {
        private const val SWIPE_THRESHOLD = 200
        private const val SWIPE_VELOCITY_THRESHOLD = 200
    }
}
