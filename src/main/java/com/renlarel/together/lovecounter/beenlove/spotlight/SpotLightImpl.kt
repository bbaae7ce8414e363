/*
 * Builds and runs a spotlight tour over an activity's views, showing each target only until it has
 * been seen once. The constructor converts the supplied SpotLightTarget list into library targets,
 * skipping any whose id is already a key in ShareHelper. It starts the tour right away when
 * showNeedInit is true. When a target's highlight ends, its id is stored as true, so later
 * instances skip it. Positions and sizes are read at construction, so the views should already be
 * laid out.
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

import android.app.Activity
import android.graphics.PointF
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.base.data.ShareHelper
import com.takusemba.spotlight.OnTargetStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape
import com.takusemba.spotlight.target.SimpleTarget
import com.takusemba.spotlight.target.Target

class SpotLightImpl(
    val activity: Activity,
    getListSpotLightTarget: () -> List<SpotLightTarget>,
    showNeedInit: Boolean
) : SpotLightHelper {

    /**
     * Filled once in init with unseen targets only. Later calls to showSpotLight reuse this same
     * list.
     */
    private var mListSpotTarget: ArrayList<Target> = arrayListOf()

    init {
        // The supplier is invoked exactly once, here.
        initListSpotLightTarget(getListSpotLightTarget())
        if (showNeedInit) showSpotLight()
    }

    override fun showSpotLight() {

        // Nothing is shown when every target was filtered out as already seen.
        if (mListSpotTarget.isEmpty()) return

        Spotlight.with(activity)
            .setOverlayColor(SPOTLIGHT_COLOR_OVERLAY)
            .setDuration(SPOTLIGHT_DURATION)
            .setAnimation(DecelerateInterpolator(SPOTLIGHT_FACTOR))
            .setTargets(mListSpotTarget)
            .setClosedOnTouchedOutside(SPOTLIGHT_CLOSE_ON_TOUCH_OUTSIZE)
            .start()
    }

    private fun initListSpotLightTarget(list: List<SpotLightTarget>) {
        mListSpotTarget.addAll(list.filter {
            // The key's presence alone hides a target, whatever value is stored.
            !ShareHelper.instance.containKey(it.id)
        }.map { transformSpotLightTarget(it) })
    }

    private fun transformSpotLightTarget(data: SpotLightTarget): Target {
        return SimpleTarget.Builder(activity)
            .setPoint(getPointFromWindow(data.targetView))
            .setShape(getShape(data.targetView, data.typeSpotLight))
            .setDuration(data.duration)
            .setTitle(data.title)
            .setDuration(data.duration)
            .setDescription(data.desc)
            .setOnSpotlightStartedListener(object : OnTargetStateChangedListener<SimpleTarget> {
                override fun onEnded(target: SimpleTarget) {
                    // The seen flag is stored before the caller's end hook runs.
                    ShareHelper.instance.put(data.id, true)
                    data.callback?.end(data = data)
                }

                override fun onStarted(target: SimpleTarget) {
                    data.callback?.start(data = data)
                }

            }).build()
    }

    private fun getPointFromWindow(targetView: View?): PointF {
        return if (targetView != null) {
            val location = IntArray(2)
            targetView.getLocationInWindow(location)

            // The centre is the window position plus half the size. For example, a 100x60 view at
            // (40, 300) gives (90, 330). A null view falls back to (0, 0).
            val x = location[0].toFloat() + (targetView.width / 2.0f)
            val y = location[1].toFloat() + (targetView.height / 2.0f)
            PointF(x, y)
        } else PointF(0f, 0f)
    }

    private fun getShape(targetView: View?, type: SpotLightType): Shape {
        return when (type) {
            // The circle ignores the view and always uses the fixed SPOTLIGHT_CIRCLE_SIZE.
            SpotLightType.CIRCLE -> Circle(SPOTLIGHT_CIRCLE_SIZE)
            // The rectangle takes the view's size, or 0 by 0 when the view is null.
            SpotLightType.RECT ->
                Rectangle(targetView?.width ?: 0, targetView?.height ?: 0)
        }
    }
}
