/*
 * Sets up the application at process start: stores itself in LibApps.context and the companion,
 * creates the SQLite connection, starts the ad SDK, installs the chosen default font, registers
 * two notification channels and starts the temporary-ads countdown. The companion holds lateinit
 * fields, so reading instance or sqliteConnect before onCreate throws
 * UninitializedPropertyAccessException. initTypeface is public and can be called again to apply a
 * new font path through ViewPump.
 */
package com.renlarel.together.lovecounter.beenlove

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

import androidx.multidex.MultiDex

import com.base.LibApps
import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.const_.ANNIVERSARY_CHANNEL_DESCRIPTION
import com.renlarel.together.lovecounter.beenlove.const_.ANNIVERSARY_CHANNEL_ID
import com.renlarel.together.lovecounter.beenlove.const_.ANNIVERSARY_CHANNEL_NAME
import com.renlarel.together.lovecounter.beenlove.const_.ANNIVERSARY_CHANNEL_SILENT
import com.renlarel.together.lovecounter.beenlove.const_.COUNTER_CHANNEL_DESCRIPTION
import com.renlarel.together.lovecounter.beenlove.const_.COUNTER_CHANNEL_ID
import com.renlarel.together.lovecounter.beenlove.const_.COUNTER_CHANNEL_NAME
import com.renlarel.together.lovecounter.beenlove.const_.COUNTER_CHANNEL_SILENT
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelperImpl
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnect
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnectImpl

import cu.chuoi.huhusdk.HuhuSDK

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class App : LibApps() {
    companion object {
        lateinit var instance: App
        lateinit var sqliteConnect: SqliteConnect

        /**
         * The default path is read from key_use_font in the "default" preference; if that
         * preference is absent or reading throws, the bundled default font is used, and a null
         * result becomes an empty string, which the check below turns into no font setup at all.
         */
        fun initTypeface(fontPath: String = try {
            ShareHelper.instance.hasPref["default"]?.let {
                it.getString(
                    "key_use_font",
                    "fonts/default_font.ttf"
                ) ?: ""
            } ?: "fonts/default_font.ttf"
        } catch (e: Exception) {
            "fonts/default_font.ttf"
        }) {
            if (fontPath.isNotEmpty()) {
                ViewPump.init(
                    ViewPump.builder()
                        .addInterceptor(
                            CalligraphyInterceptor(
                                CalligraphyConfig.Builder()
                                    .setDefaultFontPath(fontPath)
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()
                            )
                        )
                        .build()
                )
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before every other step, since code such as the analytics helpers' default
        // context argument reads App.instance.
        context = this
        instance = this

        sqliteConnect = SqliteConnectImpl()
        HuhuSDK.init(this)
        HuhuSDK.enableAdmobSDK(
            "YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_2",
            "YOUR_AD_UNIT_ID_3",
            "YOUR_AD_UNIT_ID_4",
            false
        )

        // Called with no argument, so the stored font choice decides the path.
        initTypeface()

        initNotificationChannel(
            COUNTER_CHANNEL_ID,
            COUNTER_CHANNEL_NAME,
            COUNTER_CHANNEL_DESCRIPTION,
            COUNTER_CHANNEL_SILENT
        )

        initNotificationChannel(
            ANNIVERSARY_CHANNEL_ID,
            ANNIVERSARY_CHANNEL_NAME,
            ANNIVERSARY_CHANNEL_DESCRIPTION,
            ANNIVERSARY_CHANNEL_SILENT
        )
        initLastTimeTemporary()
    }

    private fun initLastTimeTemporary() {
        val temporaryAdsHelper = TemporaryAdsHelperImpl()
        temporaryAdsHelper.startCountdownTemporaryAds()
    }

    private fun initNotificationChannel(
        chanelId: String,
        chanelName: String,
        chanelDescripton: String,
        silent: Boolean
    ) {
        // The safe cast leaves null if the service is not a NotificationManager, and then no
        // channel is created.
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as? NotificationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel ID again leaves its importance unchanged, so calling
            // this on every start keeps the existing channel, and a changed silent flag does not
            // reach devices that already have it.
            val importance =
                if (silent) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(chanelId, chanelName, importance)
            notificationChannel.lightColor = Color.RED
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationChannel.description = chanelDescripton
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // by the time onCreate runs.
        MultiDex.install(this)
    }

}
