/*
 * Holds arbitrary values under string keys in one in-memory map, reached through a single lazily
 * created shared instance.
 */
package com.base.data

import java.util.HashMap

class LiveData {

    companion object{
        val instance:LiveData by lazy { LiveData() }

        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    private val hasData = HashMap<String,Any?>()

    fun <T> get(key:String) : T? {
        return hasData[key] as? T
    }

    fun put(key: String, data:Any?) {
        hasData[key] = data
    }

}
