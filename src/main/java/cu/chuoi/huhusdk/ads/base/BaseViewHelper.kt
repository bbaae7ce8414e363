/*
 * Fills a native ad slot with placeholder views, leaving only onNativeAdsLoaded to subclasses.
 * beforeAdsLoad shows a loading view whose three dots grow one after another, and
 * onAdsFailedToLoad shows a failure view whose layout depends on the ad type. Both inflate their
 * layout and color it from the given NativeTemplateStyle. They then clear the container and add
 * the view at full width and the requested height, so whatever the container held before is
 * replaced. An exception in either path, such as an unparsable color code, is printed; if it
 * happens before removeAllViews, the container keeps its old content.
 */
package cu.chuoi.huhusdk.ads.base

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle

abstract class BaseViewHelper<NativeAd>: IBaseViewHelper<NativeAd> {

    override fun beforeAdsLoad(container: ViewGroup, height: Int, style: NativeTemplateStyle) {
        try {
            container.context?.run {
                val inflater = LayoutInflater.from(this)
                // Inflating with attachToRoot false lets the layout params passed to addView below
                // set the size.
                val loadingView = inflater.inflate(R.layout.native_ad_loading, container, false)

                // Initialization of three points
                val dots = listOf<ImageView>(
                    loadingView.findViewById(R.id.dot1),
                    loadingView.findViewById(R.id.dot2),
                    loadingView.findViewById(R.id.dot3)
                )

                // Index of the enlarged dot, shared by both local functions, cycling 0, 1, 2, 0.
                var step = 0

                // Every dot is animated back to scale 1 first, which is what shrinks the one
                // enlarged on the previous tick.
                fun updateDot() {
                    for (dot in dots) {
                        dot.animate().scaleX(1f).scaleY(1f).start()
                    }

                    // Scale the current dot to 1.5x, the other dots stay at original size
                    dots[step].animate().scaleX(1.5f).scaleY(1.5f).start()
                }

                // Each posted callback advances step modulo the dot count and then posts itself
                // again, so every 250 ms the next dot grows; from step 2, (2 + 1) % 3 = 0 wraps
                // back to the first dot.
                fun scheduleStep() {
                    loadingView.postDelayed({
                        step = (step + 1) % dots.size
                        updateDot()
                        scheduleStep()
                    }, 250)
                }

                // Enlarges the first dot at once instead of waiting for the first 250 ms tick.
                updateDot()
                scheduleStep()

                // A positive bgRes is used as a drawable resource; otherwise bgColorCode is
                // parsed, and an invalid string throws into the catch below.
                if (style.bgRes > 0) {
                    loadingView.setBackgroundResource(style.bgRes)
                } else {
                    loadingView.setBackgroundColor(Color.parseColor(style.bgColorCode))
                }

                // Clearing first makes the loading view the container's only child.
                container.removeAllViews()
                container.addView(loadingView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height

                ))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onAdsFailedToLoad(container: ViewGroup, nativeAdType: NativeAdType, height: Int, style: NativeTemplateStyle) {
        try {
            container.context?.run {
                val inflater = LayoutInflater.from(this)
                // Only BANNER_SMALL gets the small failure layout; every other type falls to the
                // medium one.
                val failedView = inflater.inflate(
                    when(nativeAdType) {
                        NativeAdType.BANNER_SMALL -> R.layout.native_ad_failed

                        else -> R.layout.native_ad_failed_medium
                    },
                    container, false
                )

                val headlineView = failedView.findViewById<TextView>(R.id.ad_headline)
                val bodyView = failedView.findViewById<TextView>(R.id.ad_body)

                if (style.bgRes > 0) {
                    failedView.setBackgroundResource(style.bgRes)
                } else {
                    failedView.setBackgroundColor(Color.parseColor(style.bgColorCode))
                }
                // Both text colors are parsed from the style and fail the same way as the
                // background color.
                headlineView.setTextColor(Color.parseColor(style.headlineTextColorCode))
                bodyView.setTextColor(Color.parseColor(style.bodyTextColorCode))

                container.removeAllViews()
                container.addView(failedView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                ))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
