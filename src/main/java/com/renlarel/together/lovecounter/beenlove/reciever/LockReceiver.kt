/*
 * Opens the lock screen activity on any broadcast it receives, but only when "key_enable_lock" in
 * ShareHelper's "default" preferences holds a string that reads as true. A missing store, a
 * missing key or a thrown exception leaves it closed.
 */
package com.renlarel.together.lovecounter.beenlove.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.ui.lockscreen.LockScreenActivity

class LockReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            var enabled = false
            try {
                val preferences = ShareHelper.instance.hasPref["default"]
                if (preferences != null) {
                    val value = preferences.getString("key_enable_lock", false.toString()) ?: ""
                    // toBoolean is true only for "true", ignoring case. The empty fallback reads
                    // as false.
                    enabled = value.toBoolean()
                }
            } catch (exception: Exception) {
                // an unreadable setting leaves the lock screen disabled
            }
            if (enabled) {
                LockScreenActivity.start(it)
            }
        }
    }
}
