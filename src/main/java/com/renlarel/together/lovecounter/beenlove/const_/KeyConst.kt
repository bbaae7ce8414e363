/*
 * String keys that name stored values such as the two users, status colors, lock and passcode
 * toggles, clock colors and ad timing. Every value is distinct, so no two settings share one key.
 * The string, not the constant name, identifies the saved data. Renaming a constant is therefore
 * harmless, but editing a string leaves earlier values behind under the old key.
 */
package com.renlarel.together.lovecounter.beenlove.const_

const val KEY_USER_FIRST = "firstUser"
const val KEY_USER_SECOND = "secondUser"

const val KEY_STATUS = "status"
const val KEY_AVATAR_SHAPE = "key_shape_avatar"

const val KEY_CONFIRM_SHOW_QUOTES = "confirmShowQuotes"

const val KEY_LIST_BACKGROUND = "key_list_background"

const val KEY_LIST_SHAPE_BLM = "key_list_shape_blm"

const val KEY_ID_START_LOVE = "key_id_start_love"

const val KEY_FIRST_USE = "key_fist_use"

/**
 * Unlike its neighbours, this key has neither a key_ prefix nor a color word.
 */
const val KEY_COLOR_HEART = "heart_icon"
const val KEY_COLOR_NICKNAME = "colorUserNickname"
const val KEY_COLOR_GENDER = "colorUserGender"
const val KEY_COLOR_ZODIAC = "colorUserZodiac"

const val KEY_ST_COLOR_BORDER = "stColorBorder"
const val KEY_ST_COLOR_TOP = "stColorTop"
const val KEY_ST_COLOR_CENTER = "stColorCenter"
const val KEY_ST_COLOR_BOTTOM = "stColorBottom"
const val KEY_ST_WAVE_BACKGROUND = "stColorWaveBackground"

const val KEY_USE_FONT = "key_use_font"
const val KEY_LOCK_STYLE = "key_lock_style"
const val KEY_FORMAT_PREVIEW_DATE = "formatPreviewDate"

const val KEY_SCALE_FONT = "scaleFont"

const val KEY_PASS_LOCK = "key_pass_lock"

const val KEY_GLOBAL_BACKGROUND = "key_global_background"

const val KEY_ENABLE_LOCK = "key_enable_lock"
const val KEY_ENABLE_PASS_CODE = "key_enable_pass_code"
const val KEY_ENABLE_NOTIFICATION = "key_enable_notification"
const val KEY_ENABLE_BUBBLE = "key_enable_bubble"



const val KEY_COLOR_BORDER_CLOCK = "key_color_border_clock"
const val KEY_COLOR_TITLE_CLOCK = "key_color_title_clock"
const val KEY_COLOR_TEXT_CLOCK = "key_color_text_clock"
/**
 * This clock key leaves out the word color that the other clock keys carry.
 */
const val KEY_COLOR_BACKGROUND_CLOCK = "key_background_clock"
const val KEY_COLOR_LETTER = "key_color_letter"
const val KEY_COLOR_CLOCK_CLOCK = "key_color_clock_clock"
const val KEY_COLOR_DATE_CLOCK = "key_color_date_clock"

//request ads
const val KEY_CURRENT_VERSION = "currentVersion"
/**
 * The version and ad keys use camelCase values, as the user and status keys do.
 */
const val KEY_ENABLE_TEMPORARY_ADS = "enableTemporaryAds"
const val KEY_LAST_TIME_TEMPORARY_ADS = "lastTimeTemporaryAds"

const val KEY_SHOW_SPOTLIGHT = "key_show_spotlight"

const val KEY_SAVE_PENDING_INTENT_ID = "key_save_pending_intent_id"
