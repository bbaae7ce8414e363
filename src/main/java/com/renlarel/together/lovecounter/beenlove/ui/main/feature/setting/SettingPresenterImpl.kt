/*
 * Presenter for the settings screen that turns switch clicks into view calls and preference
 * writes, and resets every stored color to its default. The lock-screen and notification handlers
 * either act at once or first ask the view for a confirmation, and the matching confirm callback
 * then finishes the same path. The reset writes default colors through ShareHelper, re-parses the
 * stored status and both user records, resets them and republishes the users, then clears the
 * color picker data. Only after all of that does it post events so other screens redraw.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.content.Context

import com.base.ads.IapHelper
import com.base.data.LiveData
import com.base.data.ShareHelper
import com.base.helper.post
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.const_.*
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.event.OnChangeBackground
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.event.OnResetColor
import com.renlarel.together.lovecounter.beenlove.utils.parserStatus
import com.renlarel.together.lovecounter.beenlove.utils.parserUser
import com.renlarel.together.lovecounter.beenlove.view.colorPicker.preference.ColorPickerPreferenceManager

class SettingPresenterImpl : BasePresenterImpl<SettingContract.View>(), SettingContract.Presenter {
  /**
   * Acts only when the hard-coded item is purchased; otherwise the view is left as it is.
   */
  override fun loadStateAds(iapHelper: IapHelper) {
    if (iapHelper.isItemPurchased("s2days.been.together.beenlove.lovecounter.remove_ads")) {
      mView.showPurchasedRemoveAds()
    }
  }

  /**
   * isChecked is the switch's current state. A checked switch is turned off at once. Turning it on
   * asks for confirmation when hasUseForegroundNotification is true, and otherwise opens the lock
   * style chooser directly.
   */
  override fun handleLockScreenClicked(
    isChecked: Boolean,
    hasUseForegroundNotification: Boolean
  ) {
    if (isChecked) {
      mView.changeCheckedLockScreen(false)
    } else {
      if (hasUseForegroundNotification) {
        mView.showConfirmEnableForegroundNotification()
      } else {
        mView.startChooseLockStyle()
        mView.changeCheckedLockScreen(true)
      }
    }
  }

  /**
   * Runs after the user confirms, and repeats the enable branch of handleLockScreenClicked.
   */
  override fun handleAgreeConfirmEnableForegroundNotification() {
    mView.startChooseLockStyle()
    mView.changeCheckedLockScreen(true)
  }

  override fun handleNotificationClicked(
    checked: Boolean,
    hasRequestShowNotification: Boolean
  ) {
    // Here checked is the requested state. For example, checked=true with
    // hasRequestShowNotification=false shows a dialog and saves nothing, while checked=false is
    // always saved and applied.
    if (checked && !hasRequestShowNotification) {
      mView.showConfirmEnableShowNotification()
    } else {
      saveEnableNotification(checked)
      mView.changeCheckedNotification(checked)
    }
  }

  override fun saveEnableNotification(enable: Boolean) {
    ShareHelper.getInstance().apply {
      put("key_enable_notification", enable)
    }
  }

  override fun saveEnableLockScreen(enable: Boolean) {
    ShareHelper.getInstance().apply {
      put("key_enable_lock", enable)
    }
  }

  override fun handleResetClicked(context: Context) {
    // An exception anywhere in the block skips the posted events and reports showErrorReset.
    // Values already written stay written.
    try {
      ShareHelper.getInstance().apply {
        put("key_color_title_clock", DEFAULT_COLOR_TITLE_CLOCK)
        put("key_color_text_clock", DEFAULT_COLOR_TEXT_CLOCK)
        put("key_color_border_clock", DEFAULT_COLOR_BORDER_CLOCK)
        put("key_color_date_clock", DEFAULT_COLOR_DATE_CLOCK)
        put("key_color_clock_clock", DEFAULT_COLOR_CLOCK_CLOCK)
        put("key_background_clock", DEFAULT_COLOR_BACKGROUND_CLOCK)
        put("key_color_letter", DEFAULT_COLOR_LETTER)
        put("stColorBorder", DEFAULT_COLOR_STATUS_BORDER)
        put("stColorWaveBackground", DEFAULT_COLOR_STATUS_BACKGROUND)
        put("stColorTop", DEFAULT_COLOR_STATUS_TOP)
        put("stColorCenter", DEFAULT_COLOR_STATUS_CENTER)
        put("stColorBottom", DEFAULT_COLOR_STATUS_BOTTOM)
        put("heart_icon", DEFAULT_COLOR_HEART)
        // Stored JSON is read from the default preferences; a failed read keeps the initial value
        var statusJson = "{}"
        // Read failures are swallowed, so parsing falls back to the value set just above.
        try {
          val preferences = hasPref["default"]
          if (preferences != null) {
            // A null result from getString becomes an empty string, not "{}".
            statusJson = preferences.getString("status", "{}") ?: ""
          }
        } catch (e: Exception) {
        }
        // The reset status object is not put back into LiveData, unlike the two users below.
        parserStatus(statusJson).apply {
          reset()
        }
        put("firstUsercolorUserNickname", DEFAULT_COLOR_NICK_NAME)
        put("firstUsercolorUserGender", DEFAULT_COLOR_GENDER)
        put("firstUsercolorUserZodiac", DEFAULT_COLOR_ZODIAC)
        // Empty when nothing is stored.
        var firstUserJson = ""
        try {
          val preferences = hasPref["default"]
          if (preferences != null) {
            firstUserJson = preferences.getString("firstUser", "") ?: ""
          }
        } catch (e: Exception) {
        }
        // Parses with MALE as the fallback gender and "firstUser" as the key. The same reset
        // object is then published to LiveData so observers see the default colors.
        parserUser(firstUserJson, Gender.MALE, "firstUser").apply {
          reset()
          LiveData.getInstance().put("firstUser", this)
        }
        put("secondUsercolorUserNickname", DEFAULT_COLOR_NICK_NAME)
        put("secondUsercolorUserGender", DEFAULT_COLOR_GENDER)
        put("secondUsercolorUserZodiac", DEFAULT_COLOR_ZODIAC)
        var secondUserJson = ""
        try {
          val preferences = hasPref["default"]
          if (preferences != null) {
            secondUserJson = preferences.getString("secondUser", "") ?: ""
          }
        } catch (e: Exception) {
        }
        parserUser(secondUserJson, Gender.FEMALE, "secondUser").apply {
          reset()
          LiveData.getInstance().put("secondUser", this)
        }
        // Saved color picker data is cleared last, after every default has been written.
        ColorPickerPreferenceManager.getInstance(context).clearSavedAllData()
      }
      // Posted only when every step above succeeded. The background is switched back to the
      // bundled br1.png asset.
      post(OnResetColor())
      post(OnChangeColor("key_color_letter", 0))
      post(OnChangeBackground("file:///android_asset/background/br1.png", false))
      mView.showSuccessReset()
    } catch (e: Exception) {
      e.printStackTrace()
      mView.showErrorReset()
    }
  }
}
