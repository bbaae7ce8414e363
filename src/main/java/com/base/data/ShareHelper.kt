/*
 * Stores values as strings in SharedPreferences files kept in a map by name, with a "default" file
 * named after the package, created when the shared instance is first made. put writes
 * value.toString(), and get reads the string back and parses it by the reified requested type, so
 * both calls should use the same preference name. Extra files must be registered with createPref
 * before put, get or addListener can reach them; otherwise those calls do nothing or return the
 * default value.
 */
package com.base.data

import android.content.Context
import android.content.SharedPreferences
import com.base.LibApps
import java.util.HashMap

class ShareHelper {

    companion object{
         //定义一个静态的实例
        val instance: ShareHelper by lazy {
            ShareHelper()
        }

        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    val hasPref = HashMap<String,SharedPreferences>()

    init {
        hasPref["default"] = LibApps.context.getSharedPreferences(LibApps.context.packageName, Context.MODE_PRIVATE)
    }

    fun createPref(name:String){
        // Files made here get a "pref_" prefix, unlike the default file.
        hasPref[name] = LibApps.context.getSharedPreferences("pref_$name", Context.MODE_PRIVATE)
    }

    fun <T> put(key:String, value:T, nameOfPref:String = "default"){
        hasPref[nameOfPref]?.edit()?.putString(key, value.toString())?.apply()
    }

    fun containKey(key:String):Boolean{
        // Checks only the default file, not files added by createPref.
        return LibApps.context.getSharedPreferences(LibApps.context.packageName, Context.MODE_PRIVATE).contains(key)
    }

    // Values are stored as strings and parsed back according to the requested type
    inline operator fun <reified T> get(key:String, defaultValue:T, nameOfPref:String = "default") : T{
        try {
            val preference = hasPref[nameOfPref]
            return if (preference != null){
                val value = preference.getString(key, defaultValue.toString()) ?: ""
                 // Any other type, such as String, gets the raw stored string back.
                 when (T::class.java.canonicalName) {
                    "java.lang.Integer" -> value.toInt()
                    "java.lang.Float" -> value.toFloat()
                    "java.lang.Boolean" -> value.toBoolean()
                    "java.lang.Long" -> value.toLong()
                    "java.lang.Double" -> value.toDouble()
                    else -> value
                } as T
            } else defaultValue
        }catch (e:Exception){
            // A failed parse returns defaultValue, e.g. reading a stored "abc" as an Int.
            return defaultValue
        }
    }

    fun addListener(callBack: SharedPreferences.OnSharedPreferenceChangeListener , nameOfPref:String = "default" ){
        hasPref[nameOfPref]?.registerOnSharedPreferenceChangeListener(callBack)
    }

}
