package cu.chuoi.huhusdk.ultils

import android.content.Context
import android.util.TypedValue

object MetricUtils {
    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
