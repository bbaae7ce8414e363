// A stand-in for the XmlParsers of the WaveLoadingView fork, not the real library.
package me.itangqi.waveloadingview

import android.content.res.Resources
import android.graphics.Path
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/**
 * Reads a <vector> drawable: its viewport size and the paths it draws.
 */
object XmlParsers {
    private const val ANDROID = "http://schemas.android.com/apk/res/android"

    class VectorShape(val width: Float, val height: Float, val paths: List<Path>)

    fun parse(resources: Resources, resId: Int): VectorShape {
        val parser = resources.getXml(resId)
        var width = 1f
        var height = 1f
        val paths = ArrayList<Path>()
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "vector" -> {
                        width = parser.getAttributeFloatValue(ANDROID, "viewportWidth", 1f)
                        height = parser.getAttributeFloatValue(ANDROID, "viewportHeight", 1f)
                    }
                    "path" -> parser.getAttributeValue(ANDROID, "pathData")?.let { paths.add(PathParser.createPathFromPathData(it)) }
                }
            }
        } finally {
            parser.close()
        }
        return VectorShape(width, height, paths)
    }

    /** The shape's paths stretched to w x h, joined in one path. */
    fun scaledPath(resources: Resources, resId: Int, w: Int, h: Int): Path {
        val shape = parse(resources, resId)
        val path = Path()
        val matrix = android.graphics.Matrix()
        matrix.setScale(w / shape.width, h / shape.height)
        for (p in shape.paths) path.addPath(p, matrix)
        return path
    }
}
