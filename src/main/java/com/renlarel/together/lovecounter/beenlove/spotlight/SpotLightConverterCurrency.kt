/*
 * Pairs six spotlight steps with the string resource ids for their titles and descriptions. Each
 * constant holds both ids, read through title and desc.
 */
package com.renlarel.together.lovecounter.beenlove.spotlight

import com.renlarel.together.lovecounter.beenlove.R

enum class SpotLightConverterCurrency(
    val title: Int,
    val desc: Int
) {
    WAVE(R.string.spot_wave_title, R.string.spot_wave_desc),
    USER_INFO(R.string.spot_user_info_title, R.string.spot_user_info_desc),
    USER_INFO_2(R.string.spot_user_info_2_title, R.string.spot_user_info_2_desc),
    HEART(R.string.spot_heart_title, R.string.spot_heart_desc),
    STORY(R.string.spot_story_title, R.string.spot_story_desc),
    SETTING(R.string.spot_setting_title, R.string.spot_setting_desc)
}
