package com.renlarel.together.lovecounter.beenlove.view.htextview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renlarel.together.lovecounter.beenlove.utils.setScaleFont

/**
 * Text painted with a rainbow gradient that keeps sliding along it.
 */
class RainbowTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val gradientMatrix = Matrix()
    private var translate = 0f

    init {
        setScaleFont(this, textSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f,
                intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED),
                null, Shader.TileMode.MIRROR)
    }

    override fun onDraw(canvas: Canvas) {
        translate += width / 40f
        if (translate > 2 * width) translate = 0f
        gradientMatrix.setTranslate(translate, 0f)
        paint.shader?.setLocalMatrix(gradientMatrix)
        super.onDraw(canvas)
        postInvalidateDelayed(50)
    }
}
