/*
 * One spotlight step. Its id doubles as the preference key that marks it seen. A null view places
 * the highlight at (0, 0).
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

import android.view.View

data class SpotLightTarget(
    val id: String, val title: String,
    val desc: String, val targetView: View?,
    val duration: Long = SPOTLIGHT_DURATION,
    val callback: SpotLightCallBack? = null,
    val typeSpotLight: SpotLightType = SpotLightType.CIRCLE
)
