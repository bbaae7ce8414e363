// A stand-in for Spotlight 1.x (com.takusemba.spotlight), not the real library.
package com.takusemba.spotlight.target

import android.app.Activity
import android.graphics.PointF
import com.takusemba.spotlight.OnTargetStateChangedListener
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

class SimpleTarget private constructor(
        override val point: PointF,
        override val shape: Shape,
        override val duration: Long,
        override val title: String,
        override val description: String,
        private val listener: OnTargetStateChangedListener<SimpleTarget>?
) : Target {
    override fun onStarted() {
        listener?.onStarted(this)
    }

    override fun onEnded() {
        listener?.onEnded(this)
    }

    /**
     * The activity is ignored in this stub, unlike Spotlight, which uses it to inflate the overlay
     * showing the title and description.
     */
    class Builder(@Suppress("UNUSED_PARAMETER") activity: Activity) {
        private var point = PointF()
        private var shape: Shape = Circle(100f)
        private var duration = 1000L
        private var title = ""
        private var description = ""
        private var listener: OnTargetStateChangedListener<SimpleTarget>? = null

        fun setPoint(point: PointF) = apply { this.point = point }
        fun setShape(shape: Shape) = apply { this.shape = shape }
        fun setDuration(duration: Long) = apply { this.duration = duration }
        fun setTitle(title: String) = apply { this.title = title }
        fun setDescription(description: String) = apply { this.description = description }
        fun setOnSpotlightStartedListener(listener: OnTargetStateChangedListener<SimpleTarget>) = apply { this.listener = listener }
        fun build() = SimpleTarget(point, shape, duration, title, description, listener)
    }
}
