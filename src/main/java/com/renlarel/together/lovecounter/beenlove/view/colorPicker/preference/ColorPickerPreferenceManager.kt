package com.renlarel.together.lovecounter.beenlove.view.colorPicker.preference

import android.content.Context
import android.content.SharedPreferences

object ColorPickerPreferenceManager {
    fun getInstance(context: Context) = Picker(context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE))

    /** The served picker saves into the app's own preference file, so clearing removes only its keys. */
    class Picker(private val pref: SharedPreferences) {
        fun clearSavedAllData() = pref.edit().apply {
            val suffixes = listOf("_COLOR", "_SELECTOR_X", "_SELECTOR_Y", "_SLIDER_ALPHA", "_SLIDER_BRIGHTNESS")
            pref.all.keys.filter { key -> suffixes.any { key.endsWith(it) } }.forEach { remove(it) }
        }.apply()
    }
}
