/*
 * Caches Typefaces loaded from the assets fonts folder by file name and applies them to text
 * views; the default font is loaded at construction and loaded again on demand by currentFont.
 */
package com.base.helper

import android.graphics.Typeface
import android.widget.EditText
import android.widget.TextView
import com.base.LibApps

class TypefaceHelper(var defaultFont: String) {


    private val hasFont = HashMap<String, Typeface>()

    init {
        create(defaultFont)
    }

    fun set(target: Any, key: String = defaultFont) {
        if (target is TextView) target.typeface = hasFont[key]
        else if (target is EditText) target.typeface = hasFont[key]
    }

    fun create(nameOfFont: String) {
        try {
            // Any load failure is swallowed, so the name stays absent and set() assigns a null
            // typeface.
            hasFont[nameOfFont] = Typeface.createFromAsset(LibApps.context.assets, "fonts/$nameOfFont")
        } catch (_: Exception) {
        }
    }

    val currentFont: Typeface?
        get() {
            if (hasFont[defaultFont] == null) create(defaultFont)
            return hasFont[defaultFont]
        }


    fun check(name: String): Boolean = hasFont[name] != null

    fun clear() {
        hasFont.clear()
    }

}
