// A stand-in for the ShapeImageView of the WaveLoadingView fork, not the real library.
package me.itangqi.waveloadingview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture is cut to the shape of a vector drawable (setShape).
 */
class ShapeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var shapeRes = 0
    private var clip: Path? = null

    fun setShape(resId: Int) {
        shapeRes = resId
        clip = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (shapeRes != 0 && width > 0 && height > 0) {
            val path = clip ?: XmlParsers.scaledPath(resources, shapeRes, width, height).also { clip = it }
            canvas.save()
            canvas.clipPath(path)
            super.onDraw(canvas)
            canvas.restore()
        } else super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip = null
    }
}
