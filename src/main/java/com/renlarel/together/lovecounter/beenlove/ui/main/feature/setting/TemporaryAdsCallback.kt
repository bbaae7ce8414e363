/*
 * When the user confirms in the temporary-ads dialog, this asks the settings fragment to show a
 * reward ad.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import com.renlarel.together.lovecounter.beenlove.ui.dialog.TemporaryAdsDialog

internal class TemporaryAdsCallback(
    private val listener: TemporaryAdsClickListener
) : TemporaryAdsDialog.Callback {
    override fun onConfirmUseTemporaryAds() {
        listener.fragment.showRewardAds()
    }
}
