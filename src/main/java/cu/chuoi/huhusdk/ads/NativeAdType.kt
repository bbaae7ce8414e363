/*
 * Describes native ad sizes, each with a minimum display height in dp and layout ids for AdMob and
 * FAN. It also picks a size that fits a given visible height in pixels. SMART_BANNER has no size
 * of its own; selecting it chooses the largest fixed size that fits.
 */
package cu.chuoi.huhusdk.ads

import android.content.Context
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ultils.MetricUtils

enum class NativeAdType(
    val minDisplayHeightDp: Float,
    val admobLayoutId: Int,
    val fanLayoutId: Int
) {
    BANNER_SMALL(80f, R.layout.native_ad_admob_small, R.layout.native_ad_facebook_small),
    BANNER_MEDIUM(180f, R.layout.native_ad_admob_medium, R.layout.native_ad_facebook_medium),
    BANNER_LARGE(340f, R.layout.native_ad_admob_large, R.layout.native_ad_facebook_large),
    SMART_BANNER(-1f, -1, -1); // Switch between the BANNER_LARGE, BANNER_MEDIUM, BANNER_SMALL

    fun getDisplayHeightPx(context: Context): Int = MetricUtils.dpToPx(minDisplayHeightDp, context)

    companion object {
        // Returns null when context is null or when nothing fits. A fixed type is returned only if
        // the visible height reaches that type's own minimum. For SMART_BANNER the sizes are tried
        // at 340, then 180, then 80 dp, so a height of 200 dp yields BANNER_MEDIUM.
        fun selectNativeAdType(
            context: Context?,
            nativeAdType: NativeAdType,
            visibleHeightPx: Int
        ): NativeAdType? {
            if (context == null) return null

            return when (nativeAdType) {
                BANNER_SMALL,
                BANNER_MEDIUM,
                BANNER_LARGE -> if (visibleHeightPx >= MetricUtils.dpToPx(nativeAdType.minDisplayHeightDp, context)) nativeAdType else null

                else -> NativeAdType.values().filter { it != SMART_BANNER }
                    .sortedByDescending { it.minDisplayHeightDp }
                    .firstOrNull {
                        visibleHeightPx >= MetricUtils.dpToPx(it.minDisplayHeightDp, context)
                    }
            }
        }
    }
}
