// A stand-in for Spotlight 1.x (com.takusemba.spotlight), not the real library.
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.takusemba.spotlight.target.Target

/**
 * Dims the whole window except a hole around the current target, shows the target's title and
 * description, and moves to the next target at a tap; the overlay goes away after the last one.
 */
class Spotlight private constructor(private val activity: Activity) {
    private var overlayColor = Color.argb(200, 0, 0, 0)
    private var duration = 1000L
    private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)
    private var targets: List<Target> = emptyList()
    private var closedOnTouchedOutside = true

    fun setOverlayColor(colorRes: Int) = apply { overlayColor = ContextCompat.getColor(activity, colorRes) }
    fun setDuration(duration: Long) = apply { this.duration = duration }
    fun setAnimation(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }
    fun setTargets(targets: List<Target>) = apply { this.targets = targets }
    fun setClosedOnTouchedOutside(closed: Boolean) = apply { closedOnTouchedOutside = closed }

    fun start() {
        if (targets.isEmpty()) return
        val decor = activity.window.decorView as ViewGroup
        decor.addView(SpotlightView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    @SuppressLint("ViewConstructor")
    inner class SpotlightView : FrameLayout(activity) {
        private var index = -1
        private var value = 0f
        private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val texts = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(activity).apply { setTextColor(Color.WHITE); textSize = 22f }
        val description = TextView(activity).apply { setTextColor(Color.WHITE); textSize = 16f }

        init {
            setWillNotDraw(false)
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            // If closedOnTouchedOutside is false, no tap advances here, and this stub lacks the
            // closeCurrentTarget and closeSpotlight calls of Spotlight 1.x, so the overlay then
            // stays up.
            setOnClickListener { if (closedOnTouchedOutside) next() }
            texts.addView(title)
            texts.addView(description)
            addView(texts, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            next()
        }

        /** The current target, or null once the tour is over. */
        val current: Target? get() = targets.getOrNull(index)

        private fun next() {
            current?.onEnded()
            index++
            val target = current
            if (target == null) {
                (parent as? ViewGroup)?.removeView(this)
                return
            }
            title.text = target.title
            description.text = target.description
            // The text goes below the hole when the target sits in the upper half, else above it.
            val params = texts.layoutParams as LayoutParams
            val below = target.point.y < resources.displayMetrics.heightPixels / 2
            params.gravity = if (below) Gravity.TOP else Gravity.BOTTOM
            params.topMargin = if (below) (target.point.y + target.shape.getHeight() / 2 + 16).toInt() else 0
            params.bottomMargin = if (below) 0 else (resources.displayMetrics.heightPixels - target.point.y + target.shape.getHeight() / 2 + 16).toInt()
            texts.layoutParams = params
            ValueAnimator.ofFloat(0f, 1f).apply {
                setDuration(this@Spotlight.duration)
                interpolator = this@Spotlight.interpolator
                addUpdateListener { value = it.animatedValue as Float; invalidate() }
            }.start()
            target.onStarted()
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(overlayColor)
            current?.let { it.shape.draw(canvas, it.point, value, holePaint) }
        }
    }

    companion object {
        fun with(activity: Activity) = Spotlight(activity)
    }
}
