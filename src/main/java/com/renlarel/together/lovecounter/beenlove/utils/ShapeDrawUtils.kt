/*
 * Draws a bitmap cut to the shape of an XML path resource and outlines that shape. startDraw
 * stores the canvas, shape id and bitmap in fields. setupDrawing then loads the shape's paths
 * scaled to the bitmap size and builds a BitmapShader whose matrix centre-crops the bitmap into a
 * centred square. Finally draw fills each path with that shader and strokes a slightly shrunk copy
 * of it. The paths list is reused between calls and is cleared only after a shape parses
 * successfully.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.renlarel.together.lovecounter.beenlove.App

import me.itangqi.waveloadingview.XmlParsers

import kotlin.math.min

class ShapeDrawUtils {
    private lateinit var bitmap: Bitmap
    private lateinit var canvas: Canvas
    private var shader: BitmapShader? = null
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0
    private var strokeWidth: Int = 5
    private var strokeColor: Int = Color.WHITE
    private var shape: Int = -1
    private val shaderMatrix: Matrix = Matrix()
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    private val paths = ArrayList<Path>()
    private val bounds = RectF()

    /**
     * A null bitmap makes this a no-op. The canvas and bitmap fields are lateinit, so the private
     * helpers must run only after they are assigned here.
     */
    fun startDraw(canvas: Canvas, shape: Int, bitmap: Bitmap?) {
        if (bitmap != null) {
            this.bitmap = bitmap
            this.canvas = canvas
            this.shape = shape
            setupDrawing()
            draw()
        }
    }

    private fun setupDrawing() {
        loadShapePaths(shape)
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        fillPaint.isAntiAlias = true
        fillPaint.shader = shader
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isAntiAlias = true
        strokePaint.color = strokeColor
        strokePaint.strokeWidth = strokeWidth.toFloat()
        bitmapHeight = bitmap.height
        bitmapWidth = bitmap.width

        bounds.set(computeSquareBounds())
        updateShaderMatrix()
    }

    /**
     * Each axis is scaled by the bitmap size divided by the shape's declared size. Any exception
     * is printed, and the paths from an earlier call stay in the list.
     */
    private fun loadShapePaths(shapeRes: Int) {
        try {
            val shapeRoot = XmlParsers.parse(App.instance.resources, shapeRes)
            val matrix = Matrix()
            val scaleWidth = bitmap.width / shapeRoot.width
            val scaleHeight = bitmap.height / shapeRoot.height
            matrix.setScale(scaleWidth, scaleHeight)
            paths.clear()
            for (path in shapeRoot.paths) {
                path.transform(matrix)
                paths.add(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Gives the largest square centred in the bitmap. For 200x100, min is 100 and the rect is (50,
     * 0, 150, 100).
     */
    private fun computeSquareBounds(): RectF {
        val w = bitmap.width
        val h = bitmap.height
        val diff = min(w, h)
        val ltrbOffset = floatArrayOf((w - diff) / 2f, (h - diff) / 2f, diff + (w - diff) / 2f, diff + (h - diff) / 2f)
        return RectF(ltrbOffset[0], ltrbOffset[1], ltrbOffset[2], ltrbOffset[3])

    }

    /**
     * Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
     * bounds height and shifted in x; otherwise it is scaled to the width and shifted in y.
     * Example: a 200x100 bitmap with bounds (50, 0, 150, 100) has 200*100 > 100*100, so scale is 1
     * and dx is -50. The x translate is then (-49.5).toInt() + 50 = 1.
     */
    private fun updateShaderMatrix() {
        var dx = 0f
        var dy = 0f
        shaderMatrix.set(null)
        var scale: Float
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / bitmapHeight.toFloat()
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f
        } else {
            scale = bounds.width() / bitmapWidth.toFloat()
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f
        }
        shaderMatrix.setScale(scale, scale)
        // Center the scaled bitmap within the bounds, rounding the offset.
        shaderMatrix.postTranslate(
                (dx + 0.5f).toInt() + bounds.left,
                (dy + 0.5f).toInt() + bounds.top)
        shader?.setLocalMatrix(shaderMatrix)
    }

    private fun draw() {
        for (path in paths) {
            canvas.drawPath(path, fillPaint)
            // Shrinks the outline about the canvas centre by half the stroke width over (stroke +
            // half the canvas size). For a 5px stroke on a 200px-wide canvas, that is 1 - 2.5/105
            // ≈ 0.976.
            val scaleRatioX = 1 - strokeWidth / 2f / (strokeWidth + (canvas.width shr 1))
            val scaleRatioY = 1 - strokeWidth / 2f / (strokeWidth + (canvas.height shr 1))
            canvas.drawPath(scalePath(path,
                    scaleX = scaleRatioX, scaleY = scaleRatioY,
                    allPivotX = (canvas.width shr 1).toFloat(), allPivotY = (canvas.height shr 1).toFloat()), strokePaint)

        }
    }

    /**
     * Transforms a copy, so the path used for the fill keeps its coordinates.
     */
    private fun scalePath(path: Path, scaleX: Float, scaleY: Float, allPivotX: Float, allPivotY: Float): Path {
        val tagMatrix = Matrix()
        tagMatrix.setTranslate(0f, 0f)
        tagMatrix.postScale(scaleX, scaleY, allPivotX, allPivotY)
        var scaledPath = Path(path)
        scaledPath.transform(tagMatrix)
        return scaledPath
    }
}
