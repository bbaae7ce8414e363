/*
 * Builds the app's notifications with NotificationCompat, and each one opens SplashActivity in a
 * new task when tapped. The counter notification fills a custom RemoteViews layout from values
 * stored in the default preferences: both users' avatars masked to a shape, their nicknames and
 * colors, a day count from the status date, and a background image. The anniversary reminder uses
 * a second layout with the day's name, a background loaded through Glide, and a message chosen by
 * the hours remaining. The default notification shows a plain title and text with the app icon.
 * All preference reads go through readPref, which returns the supplied default whenever reading or
 * parsing fails.
 */
package com.renlarel.together.lovecounter.beenlove.utils.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.base.data.ShareHelper
import com.base.extends_.loadAsBitmap
import com.base.helper.getDrawableResource
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.ui.splash.SplashActivity
import com.renlarel.together.lovecounter.beenlove.utils.calResultAnniversary
import com.renlarel.together.lovecounter.beenlove.utils.createBitmapFromPath
import com.renlarel.together.lovecounter.beenlove.utils.getAvatarBitmap
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.getResourceFromName
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource
import com.renlarel.together.lovecounter.beenlove.utils.mathCountDate
import com.renlarel.together.lovecounter.beenlove.utils.getCalendarByDateAnniversary
import com.renlarel.together.lovecounter.beenlove.utils.parserStatus
import com.renlarel.together.lovecounter.beenlove.utils.parserUser
import com.renlarel.together.lovecounter.beenlove.utils.ShapeDrawUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

@Suppress("UNCHECKED_CAST")
class NotificationBuilderImpl : NotificationBuilder {

    // Reads a value stored as a string in the default preferences and converts it to T; falls back to default
    private inline fun <reified T> readPref(key: String, default: T): T {
        val shareHelper = ShareHelper.instance
        return try {
            val preferences: SharedPreferences? = shareHelper.hasPref["default"]
            if (preferences != null) {
                val value = preferences.getString(key, default.toString()) ?: ""
                // Stored values are strings and are parsed according to the reified type's Java
                // class name. Any exception, such as an unparsable number, makes the method return
                // default instead.
                when (T::class.java.canonicalName) {
                    "java.lang.Integer" -> value.toInt() as T
                    "java.lang.Float" -> value.toFloat() as T
                    "java.lang.Boolean" -> value.toBoolean() as T
                    "java.lang.Long" -> value.toLong() as T
                    "java.lang.Double" -> value.toDouble() as T
                    else -> value as T
                }
            } else {
                default
            }
        } catch (e: Exception) {
            default
        }
    }

    /**
     * Builds the persistent counter notification with avatars, nicknames, day count and background
     * in a custom view. Missing or unparsable user or status JSON shows the parsers' defaults.
     */
    override fun createNotification(context: Context, channelId: String): Notification {
        val newCompat = NotificationCompat.Builder(context, channelId)
        val view = RemoteViews(context.packageName, R.layout.layout_notification)
        //male
        val maleJson = readPref("firstUser", "{}")
        // A stored value of "{}" is what the parser gets when nothing is saved.
        val male = parserUser(maleJson, Gender.MALE, "firstUser")
        male.let {
            // The avatar bitmap is masked by the shape resource that is looked up from the user's
            // shapeImageName. The male side passes true as getAvatarBitmap's last argument, and
            // the female side passes false.
            view.setImageViewBitmap(
                R.id.im_ava_male,
                getShapeImage(getAvatarBitmap(context, it.avatar, true), getResourceFromName(context, it.shapeImageName))
            )
            view.setTextViewText(R.id.tv_nick_male, it.name)
            view.setTextColor(R.id.tv_nick_male, it.colorNickName)
        }
        //female
        val femaleJson = readPref("secondUser", "{}")
        val female = parserUser(femaleJson, Gender.FEMALE, "secondUser")
        female.let {
            view.setImageViewBitmap(
                R.id.im_ava_female,
                getShapeImage(getAvatarBitmap(context, it.avatar, false), getResourceFromName(context, it.shapeImageName))
            )
            view.setTextViewText(R.id.tv_nick_female, it.name)
            view.setTextColor(R.id.tv_nick_female, it.colorNickName)
        }
        //status
        val statusJson = readPref("status", "{}")
        val status = parserStatus(statusJson)
        status.let {
            // The counter text is computed from the stored status date and today's date by
            // mathCountDate.
            view.setTextViewText(
                R.id.tv_count_day,
                mathCountDate(it.date, getCurrentDate())
            )
        }
        //background
        val imgPath = readPref("key_global_background", "file:///android_asset/background/br1.png")
        // If no bitmap can be created from the path, im_bg keeps whatever the layout itself
        // defines.
        val bitmap = createBitmapFromPath(context, imgPath)
        if (bitmap != null) {
            view.setImageViewBitmap(R.id.im_bg, bitmap)
        }
        //build
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // All three builders use request code 1 and flags 0 for an intent to the same activity.
        // Intent flags do not count toward PendingIntent identity, so all three resolve to the
        // same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, 1, intent, 0)
        newCompat.setContentIntent(pendingIntent)
        newCompat.setSmallIcon(R.drawable.ic_small_notification)
        // No default sound, vibration or lights are requested, and the sound is cleared. Together
        // with ongoing and non-auto-cancel, the notification stays shown until the app cancels it.
        newCompat.setDefaults(0)
        newCompat.setSound(null)
        newCompat.setContent(view)
        newCompat.setAutoCancel(false)
        newCompat.setOngoing(true)
        return newCompat.build()
    }

    override fun createDefaultNotification(context: Context, channelId: String): Notification {
        val newCompat = NotificationCompat.Builder(context, channelId)
        //build
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(context, 1, intent, 0)
        newCompat.setContentIntent(pendingIntent)
        newCompat.setSmallIcon(R.drawable.ic_small_notification)
        newCompat.setDefaults(0)
        newCompat.setSound(null)
        // The cast requires ic_app_icon to resolve to a BitmapDrawable, and any other drawable
        // type throws ClassCastException.
        val largeImg = getDrawableResource(R.drawable.ic_app_icon) as BitmapDrawable
        newCompat.setLargeIcon(largeImg.bitmap)
        newCompat.setContentTitle(context.getString(R.string.default_notification_title))
        newCompat.setContentText(context.getString(R.string.default_notification_text))
        newCompat.setShowWhen(true)
        newCompat.setAutoCancel(false)
        newCompat.setOngoing(true)
        return newCompat.build()
    }

    /**
     * Returns null for a null source. Otherwise it returns a new ARGB_8888 bitmap of the same
     * width and height, which ShapeDrawUtils draws onto through a canvas using the given shape
     * resource.
     */
    private fun getShapeImage(bitmap: Bitmap?, shapeImage: Int): Bitmap? {
        if (bitmap == null) return null
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        ShapeDrawUtils().startDraw(canvas, shapeImage, bitmap)
        return result
    }

    override fun createAnniversaryNotification(
        context: Context,
        anniversaryDay: AnniversaryDay,
        channelId: String
    ): Notification {
        val newCompat = NotificationCompat.Builder(context, channelId)
        val view = RemoteViews(context.packageName, R.layout.layout_notification_reminder)
        //background
        val imgPath = readPref("key_global_background", "file:///android_asset/background/br1.png")
        // Glide delivers the bitmap through onResourceReady, so the background is set on the view
        // only when that callback runs.
        loadAsBitmap(imgPath, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                view.setImageViewBitmap(R.id.im_bg, resource)
            }
        })
        //time
        view.setTextViewText(R.id.tv_title, anniversaryDay.name)
        // The result supplies the next occurrence's day string and its day count, which the
        // message below uses.
        val result = calResultAnniversary(anniversaryDay.date)
        // Whole hours from now to the start of the next occurrence (the stored date is "MM/dd").
        val hourCount = Math.round((getCalendarByDateAnniversary(result.day).timeInMillis - System.currentTimeMillis()) / 3600000.0).toInt()
        // Less than a day away switches from the day-based message to an hour-based one.
        val message = if (hourCount < 24) {
            // With 2 hours left, the hour plural is used. With 0 or a negative value, such as a
            // time already passed, the zero string is used. A value of 23.6 hours rounds to 24 and
            // uses the day plural with result.count.
            if (hourCount > 0) {
                // The hourCount value picks the plural form and is also the first format argument,
                // with result.day as the second.
                context.resources.getQuantityString(
                    R.plurals.prefix_anniversary_hour,
                    hourCount,
                    hourCount,
                    result.day
                )
            } else {
                String.format(getStringResource(R.string.prefix_anniversary_zero), result.day)
            }
        } else {
            // Here result.count picks the plural form and fills the first placeholder, and
            // result.day fills the second.
            context.resources.getQuantityString(R.plurals.prefix_anniversary_day, result.count, result.count, result.day)
        }
        view.setTextViewText(R.id.tv_mess, message)
        //build
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(context, 1, intent, 0)
        newCompat.setContentIntent(pendingIntent)
        newCompat.setSmallIcon(R.drawable.ic_small_notification)
        newCompat.setContent(view)
        // Unlike the other two notifications, this one is not ongoing, so the user can swipe it
        // away. Tapping it does not dismiss it.
        newCompat.setAutoCancel(false)
        return newCompat.build()
    }
}
