/*
 * Declares the contract between the settings screen and its presenter. The presenter handles taps
 * on the notification, lock screen and reset settings, checks the ad purchase state and saves the
 * enable flags. The view shows the results through toggled checkboxes, confirmation prompts, reset
 * outcomes and starting the lock style picker.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.content.Context
import com.base.ads.IapHelper
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface SettingContract {

    interface View : BaseView {
        fun loadInterfaceSettings()
        fun changeCheckedNotification(checked: Boolean)
        fun changeCheckedLockScreen(checked: Boolean)
        fun showErrorReset()
        fun showSuccessReset()
        fun showPurchasedRemoveAds()
        fun showConfirmEnableShowNotification()
        fun showConfirmEnableForegroundNotification()
        fun showErrorDisableNotification()
        fun startChooseLockStyle()
    }

    interface Presenter : BasePresenter<View> {
        fun loadStateAds(iapHelper: IapHelper)
        /**
         * The extra flag tells the presenter whether the permission to show notifications has
         * already been requested.
         */
        fun handleNotificationClicked(checked: Boolean, hasRequestShowNotification: Boolean)
        fun handleLockScreenClicked(isChecked: Boolean, hasUseForegroundNotification: Boolean)
        fun handleAgreeConfirmEnableForegroundNotification()
        fun handleResetClicked(context: Context)

        fun saveEnableNotification(enable: Boolean)
        fun saveEnableLockScreen(enable: Boolean)
    }
}
