// A stand-in for WaveLoadingView (me.itangqi, the fork this app used), not the real library.
package me.itangqi.waveloadingview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * A shape (a vector drawable, or a circle when none is set) filled with a wave up to progressValue
 * percent, with a border and three titles (top, centre, bottom).
 */
class WaveLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progressValue = 50
        set(value) { field = value.coerceIn(0, 100); invalidate() }
    var borderColor = Color.WHITE
        set(value) { field = value; invalidate() }
    var waveColor = Color.RED
        set(value) { field = value; invalidate() }
    var topTitleColor = Color.WHITE
        set(value) { field = value; invalidate() }
    var centerTitleColor = Color.WHITE
        set(value) { field = value; invalidate() }
    var bottomTitleColor = Color.WHITE
        set(value) { field = value; invalidate() }
    var typeface: Typeface? = null
        set(value) { field = value; invalidate() }
    private var topTitle = ""
    private var centerTitle = ""
    private var bottomTitle = ""

    private var shapeRes = 0
    private var shapePath: Path? = null
    private var scale = 1f
    private var waveShift = 0f
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getTopTitle() = topTitle
    fun getCenterTitle() = centerTitle
    fun setTopTitle(title: String) { topTitle = title; invalidate() }
    fun setCenterTitle(title: String) { centerTitle = title; invalidate() }
    fun setBottomTitle(title: String) { bottomTitle = title; invalidate() }

    /** The shape as a drawable resource id (a vector); 0 draws a circle. */
    fun setShape_type(resId: Int) {
        shapeRes = resId
        shapePath = null
        invalidate()
    }

    /** Scales the titles' text sizes. */
    fun changeSizeWithScale(scale: Float) {
        this.scale = scale
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shapePath = null
    }

    private fun shape(): Path {
        shapePath?.let { return it }
        val path = if (shapeRes != 0) try {
            XmlParsers.scaledPath(resources, shapeRes, width, height)
        } catch (e: Exception) {
            null
        } else null
        return (path ?: Path().apply { addCircle(width / 2f, height / 2f, min(width, height) / 2f, Path.Direction.CW) })
                .also { shapePath = it }
    }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return
        val shape = shape()
        canvas.save()
        canvas.clipPath(shape)
        // The wave's crest line sits at progressValue percent of the height from the bottom.
        val level = height * (1 - progressValue / 100f)
        // In this stub the wave height is fixed at 3% of the view, while the real WaveLoadingView
        // lets callers set it through setAmplitudeRatio.
        val amplitude = height * 0.03f
        val wave = Path()
        wave.moveTo(0f, height.toFloat())
        var x = 0f
        while (x <= width) {
            wave.lineTo(x, level + amplitude * sin(2 * PI * x / width + waveShift).toFloat())
            x += 4f
        }
        wave.lineTo(width.toFloat(), height.toFloat())
        wave.close()
        paint.style = Paint.Style.FILL
        paint.color = waveColor
        canvas.drawPath(wave, paint)
        canvas.restore()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3 * density
        paint.color = borderColor
        canvas.drawPath(shape, paint)

        paint.style = Paint.Style.FILL
        paint.typeface = typeface
        paint.textAlign = Paint.Align.CENTER
        drawTitle(canvas, topTitle, topTitleColor, 16f, height * 0.3f)
        drawTitle(canvas, centerTitle, centerTitleColor, 32f, height * 0.55f)
        drawTitle(canvas, bottomTitle, bottomTitleColor, 16f, height * 0.75f)

        waveShift += 0.1f
        // In this stub the wave redraws every 50 ms for as long as the view draws, with no way to
        // stop it, while the real view offers startAnimation, pauseAnimation and cancelAnimation.
        postInvalidateDelayed(50)
    }

    private fun drawTitle(canvas: Canvas, text: String, color: Int, sizeDp: Float, y: Float) {
        if (text.isEmpty()) return
        paint.color = color
        paint.textSize = sizeDp * density * scale
        canvas.drawText(text, width / 2f, y, paint)
    }
}
