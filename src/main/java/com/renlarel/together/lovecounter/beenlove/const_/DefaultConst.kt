/*
 * Default settings values and fixed ids for appearance, lock, fonts, date formats, page positions
 * and notification channels. The colors are computed through toColor when the file class is
 * initialized; the rest are compile-time constants inlined where they are used.
 */
package com.renlarel.together.lovecounter.beenlove.const_

import com.base.helper.toColor
import com.renlarel.together.lovecounter.beenlove.R

// image shape
const val DEFAULT_SHAPE_BLM = "wave_shape_16"
const val DEFAULT_AVATAR_SHAPE = "ava_shape_0"
/**
 * The default wave shape's suffix, 16, is one below this count, just as the suffix in ava_shape_0
 * is below MAX_SHAPE_AVATAR.
 */
const val MAX_SHAPE_BLM = 17
const val MAX_SHAPE_AVATAR = 10

//background
const val DEFAULT_BACKGROUND = "file:///android_asset/background/br1.png"

//color
val DEFAULT_COLOR_HEART = toColor("#f44336")
val DEFAULT_COLOR_BORDER_CLOCK = toColor("#ffffff")
val DEFAULT_COLOR_TEXT_CLOCK = toColor("#ffffff")
val DEFAULT_COLOR_LETTER = toColor("#ffffff")
val DEFAULT_COLOR_TITLE_CLOCK = toColor("#ffffff")
val DEFAULT_COLOR_CLOCK_CLOCK = toColor("#ffffff")
val DEFAULT_COLOR_DATE_CLOCK = toColor("#ffffff")

val DEFAULT_COLOR_BACKGROUND_CLOCK = toColor("#1affffff")
val DEFAULT_COLOR_NICK_NAME = toColor("#ffffff")
val DEFAULT_COLOR_GENDER = toColor("#E92F52")
val DEFAULT_COLOR_ZODIAC = toColor("#00B0FF")

val DEFAULT_COLOR_STATUS_BORDER = toColor("#E92F52")
val DEFAULT_COLOR_STATUS_BACKGROUND = toColor("#E92F52")
val DEFAULT_COLOR_STATUS_TOP = toColor("#ffffff")
val DEFAULT_COLOR_STATUS_CENTER = toColor("#ffffff")
val DEFAULT_COLOR_STATUS_BOTTOM = toColor("#ffffff")


//lock
const val DEFAULT_LOCK_SCREEN = R.layout.layout_lock_1

/**
 * All four toggles start off, so passcode, lock screen, notification and bubble stay disabled
 * until turned on.
 */
const val DEFAULT_ENABLE_PASS_CODE = false
const val DEFAULT_ENABLE_LOCK_SCREEN = false
const val DEFAULT_ENABLE_NOTIFICATION = false
const val DEFAULT_ENABLE_BUBBLE = false


//font
const val DEFAULT_FONT = "fonts/default_font.ttf"
/**
 * This is the same asset path as DEFAULT_FONT but a separate constant, so editing one leaves the
 * other unchanged.
 */
const val FONT_TEXT = "fonts/default_font.ttf"

//date time format
const val DEFAULT_FORMAT_PREVIEW_DATE = "dd/MM/yyyy"
/**
 * Month comes before day here but after it in the preview pattern, so the text 03/04 means month 3
 * when saved and day 3 when previewed.
 */
const val DEFAULT_FORMAT_DATE_SAVE = "MM/dd/yyyy"

//scale font
const val DEFAULT_SCALE_FONT = 0.85f

//alpha
const val DEFAULT_ALPHA = 0.7f

//position navigation
const val POSITION_STORY = 0
const val POSITION_MAIN = 1
const val POSITION_SETTING = 2

// max Layout Style
const val MAX_LAYOUT_STYLE = 4

// max size story list image
const val MAX_SIZE_IMAGE_STORY = 10

//max time ads show
const val MAX_TIME_SHOW_ADS = 5 * 60000

//counter notification
const val COUNTER_NOTIFICATION_ID = 1001

/**
 * Android identifies a notification channel by this id, so changing it creates a new channel
 * instead of renaming the old one.
 */
const val COUNTER_CHANNEL_ID = "been_together_counter_chanel"
const val COUNTER_CHANNEL_NAME = "Love Counter"
const val COUNTER_CHANNEL_DESCRIPTION = "Notification that display the love days"
/**
 * The counter channel is silent, while the anniversary channel below is not.
 */
const val COUNTER_CHANNEL_SILENT = true

//upcoming anniversary
const val ANNIVERSARY_NOTIFICATION_ID = 1100

const val ANNIVERSARY_CHANNEL_ID = "been_together_anniversary_channel"
const val ANNIVERSARY_CHANNEL_NAME = "Anniversary"
const val ANNIVERSARY_CHANNEL_DESCRIPTION = "Notification that notice upcoming anniversary day"
const val ANNIVERSARY_CHANNEL_SILENT = false
