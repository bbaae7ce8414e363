/*
 * On click, passes the fragment's context and a TemporaryAdsCallback to
 * temporaryAdsHelper.handleEnableHidingTemporaryAds; confirming in the dialog shows the reward ad.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View

internal class TemporaryAdsClickListener(
    val fragment: SettingFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.temporaryAdsHelper.handleEnableHidingTemporaryAds(
            fragment.requireContext(),
            TemporaryAdsCallback(this)
        )
    }

}
