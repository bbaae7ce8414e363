package com.base.helper

import org.json.JSONObject

inline fun <reified T> JSONObject.getNotNull(key: String, o: T): T {
    return if (has(key)) {
        val str = getString(key)
        // Numbers are parsed from the string form, so non-numeric text throws
        // NumberFormatException.
        when (T::class.java.canonicalName) {
            "java.lang.Integer" -> str.toInt() as T
            "java.lang.Float" -> str.toFloat() as T
            "java.lang.Boolean" -> str.toBoolean() as T
            "java.lang.Long" -> str.toLong() as T
            "java.lang.Double" -> str.toDouble() as T
            else -> str as T
        }
    } else o
}
