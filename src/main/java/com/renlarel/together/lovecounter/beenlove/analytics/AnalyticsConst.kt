/*
 * Event names sent to Firebase Analytics; the value, not the constant name, is what appears in
 * reports.
 */
package com.renlarel.together.lovecounter.beenlove.analytics

const val EVENT_NAME_OPEN_APP = "open_app"
const val EVENT_NAME_PREMIUM_USER_OPEN_APP = "premium_user_open_app"
const val EVENT_NAME_REMOVE_ADS_USER_OPEN_APP = "remove_ads_user_open_app"

/**
 * The splash events use three distinct values, so each reaches reports as its own event.
 */
const val EVENT_NAME_SHOW_SPLASH_ADS = "show_splash_ads"
const val EVENT_NAME_SPLASH_ADS_LOAD_FAILED = "splash_ads_load_failed"
const val EVENT_NAME_SPLASH_ADS_NOT_LOADED = "splash_ads_not_loaded"
/**
 * The constant says SHOW_ADS but the value is show_interstitial_ads; logInterstitialAds sends it
 * with a screenName parameter.
 */
const val EVENT_NAME_SHOW_ADS = "show_interstitial_ads"

/**
 * purchase matches Firebase's recommended purchase event name; logPurchaseEvent and
 * logStartCheckoutEvent send these two with price and currency parameters.
 */
const val EVENT_NAME_PURCHASE = "purchase"
const val EVENT_NAME_START_CHECKOUT = "start_checkout"

const val EVENT_NAME_ADD_NEW_ANNIVERSARY_DAY = "add_new_anniversary_day"

/**
 * Firebase limits event names to 40 characters; this value has 36.
 */
const val EVENT_NAME_START_SHOW_REWARD_TEMPORARY_HIDE_ADS =
    "start_show_reward_temporary_hide_ads"
/**
 * The value drops the want_show part of the constant name and has 39 characters, one under the
 * limit.
 */
const val EVENT_NAME_WANT_SHOW_BUT_TEMOPORARY_HIDE_ADS_REWARD_NOT_AVAILABLE =
    "temporary_hide_ads_reward_not_available"
const val EVENT_NAME_TEMPORARY_HIDE_ADS = "temporary_hide_ads"

const val EVENT_NAME_TAKE_SCREEN_SHOT = "take_screen_shot"
const val EVENT_NAME_ADD_NEW_STORY = "add_new_story"

const val EVENT_NAME_CLICK_OPTION_DETAIL_STORY = "click_option_detail_story"
const val EVENT_NAME_CLICK_OPTION_EDIT_STORY = "click_option_edit_story"
const val EVENT_NAME_CLICK_OPTION_DELETE_STORY = "click_option_delete_story"

/**
 * Values spell nick_name with an underscore where constants say NICKNAME, so reports must be
 * filtered by the value.
 */
const val EVENT_NAME_CHANGE_NICKNAME = "change_nick_name"
const val EVENT_NAME_CHANGE_BIRTHDAY = "change_birthday"
const val EVENT_NAME_CHANGE_START_DATE_OF_LOVE = "change_start_date_of_love"
const val EVENT_NAME_CHANGE_AVATAR = "change_avatar"
const val EVENT_NAME_CHANGE_SHAPE_IMAGE = "change_shape_image"
const val EVENT_NAME_CHANGE_GENDER = "change_gender"
const val EVENT_NAME_CHANGE_COLOR_NICKNAME = "change_color_nick_name"
const val EVENT_NAME_CHANGE_BACKGROUND = "change_background"
const val EVENT_NAME_CHANGE_WAVE_CENTER_COLOR = "change_wave_center_color"
const val EVENT_NAME_CHANGE_WAVE_TOP_COLOR = "change_wave_top_color"
const val EVENT_NAME_CHANGE_WAVE_BOTTOM_COLOR = "change_wave_bottom_color"
/**
 * change_wave_color is a separate event name from the per-part wave color events above it.
 */
const val EVENT_NAME_CHANGE_WAVE_COLOR = "change_wave_color"
const val EVENT_NAME_CHANGE_WAVE_BORDER_COLOR = "change_wave_border_color"
const val EVENT_NAME_CHANGE_CLOCK_BACKGROUND_COLOR = "change_clock_background_color"
const val EVENT_NAME_CHANGE_CLOCK_ICON_COLOR = "change_clock_icon_color"
const val EVENT_NAME_CHANGE_CLOCK_TEXT_COLOR = "change_clock_text_color"
const val EVENT_NAME_CHANGE_CLOCK_TITLE_COLOR = "change_clock_title_color"
const val EVENT_NAME_CHANGE_CLOCK_DATE_COLOR = "change_clock_date_color"
const val EVENT_NAME_CHANGE_CLOCK_COLOR = "change_clock_color"
const val EVENT_NAME_CHANGE_TOP_TITLE = "change_top_title"

const val EVENT_NAME_CHANGE_BOTTOM_TITLE = "change_bottom_title"
const val EVENT_NAME_CHANGE_BACKGROUND_ZODIAC = "change_background_zodiac"
const val EVENT_NAME_CHANGE_BACKGROUND_AGE = "change_background_age"
const val EVENT_NAME_CHANGE_WAVE_SHAPE = "change_wave_shape"

/**
 * Passcode and lock screen events come as enable and disable pairs, plus one unlock event.
 */
const val EVENT_NAME_DISABLE_PASSCODE_SETTING = "disable_passcode_setting"
const val EVENT_NAME_ENABLE_PASSCODE_SETTING = "enable_passcode_setting"

const val EVENT_NAME_ENABLE_LOCK_SCREEN = "enable_lock_screen"
const val EVENT_NAME_DISABLE_LOCK_SCREEN = "disable_lock_screen"
const val EVENT_NAME_UNLOCK_LOCK_SCREEN = "unlock_lock_screen"
