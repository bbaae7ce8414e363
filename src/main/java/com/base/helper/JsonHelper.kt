/*
 * Reads a JSON value as text and converts it to the reified type T, returning defaultValue only
 * when the key is absent.
 */
package com.base.helper

import org.json.JSONObject

inline fun <reified T> JSONObject.getNotNull(key: String, defaultValue: T): T {
    return if (has(key)) {
        val value = getString(key)
        // Matches on the boxed Java name of T, e.g. Int gives java.lang.Integer.
        when (T::class.java.canonicalName) {
            "java.lang.Integer" -> value.toInt() as T
            "java.lang.Float" -> value.toFloat() as T
            "java.lang.Boolean" -> value.toBoolean() as T
            "java.lang.Long" -> value.toLong() as T
            "java.lang.Double" -> value.toDouble() as T
            else -> value as T
        }
    } else defaultValue
}
