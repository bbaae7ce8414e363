/*
 * Handles the passcode switch: it stores the new state under key_enable_pass_code, posts
 * OnActionShowAds(true) and logs an event named for enabling or disabling.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds

object PasscodeSwitchListener : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        ShareHelper.getInstance().put("key_enable_pass_code", isChecked)
        post(OnActionShowAds(true))
        logSimpleEvent(if(isChecked) "enable_passcode_setting" else "disable_passcode_setting")
    }
}
