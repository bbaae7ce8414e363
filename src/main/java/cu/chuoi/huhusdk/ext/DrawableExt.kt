package cu.chuoi.huhusdk.ext

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable

/**
 * Changes the fill colour of shape, gradient and colour drawables; other types are left as they
 * are. Mutating first keeps the change off other drawables that share the same state.
 */
fun Drawable.changeDrawableSolidColor(colorInt: Int) {
    val drawable: Drawable = this.mutate()
    when (drawable) {
        is ShapeDrawable -> { drawable.paint.color = colorInt }
        is GradientDrawable -> { drawable.setColor(colorInt) }
        is ColorDrawable -> { drawable.color = colorInt }
    }
}
