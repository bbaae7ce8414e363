/*
 * Builds User and Status objects from JSON strings and loads a list of quotes from the app's
 * assets. Each parser checks every key with has and uses a default color, shape, title or the
 * current date when the key is absent. Any exception, such as bad JSON or a color that is not a
 * number, sends control to the create-default functions, so one bad field resets every field to
 * its default. The String extensions at the end only pass their receiver to the top-level parsers.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_GENDER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_NICK_NAME
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BACKGROUND
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BORDER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BOTTOM
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_CENTER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_TOP
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_ZODIAC
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.entity.User
import org.json.JSONArray
import org.json.JSONObject

/**
 * keyPref is passed through unchanged, and parserUser relies on this function to keep the caller's
 * key when parsing fails.
 */
fun createDefaultUse(gender: Gender, keyPref: String) = User(
    name = gender.title,
    birthday = getCurrentDate(),
    avatar = "",
    gender = gender,
    colorNickName = DEFAULT_COLOR_NICK_NAME,
    colorOfGender = DEFAULT_COLOR_GENDER,
    colorOfZodiac = DEFAULT_COLOR_ZODIAC,
    keyPref = keyPref,
    shapeImageName = "ava_shape_0"
)

/**
 * titleTop reads the wave_title_center resource, which is the same fallback parserStatus uses for
 * a missing titleTop.
 */
fun createDefaultStatus(date: String) = Status(
    date = date,
    titleTop = getStringResource(R.string.wave_title_center),
    titleBottom = getStringResource(R.string.wave_title_bottom),
    colorBorder = DEFAULT_COLOR_STATUS_BORDER,
    colorWaveBackground = DEFAULT_COLOR_STATUS_BACKGROUND,
    colorTop = DEFAULT_COLOR_STATUS_TOP,
    colorCenter = DEFAULT_COLOR_STATUS_CENTER,
    colorBottom = DEFAULT_COLOR_STATUS_BOTTOM,
    shapeBLMName = "wave_shape_16"
)

fun parserStatus(string: String): Status {
    try {
        val json = JSONObject(string)
        // A key that is present but holds the wrong type still throws, and the catch then replaces
        // the whole Status with defaults.
        val date = if (json.has("date")) json.getString("date") else getCurrentDate()
        val titleTop = if (json.has("titleTop")) json.getString("titleTop") else getStringResource(R.string.wave_title_center)
        val titleBottom = if (json.has("titleBottom")) json.getString("titleBottom") else getStringResource(R.string.wave_title_bottom)
        // Colors are stored as decimal strings, so "255" becomes 255; a value like "#FF0000"
        // throws NumberFormatException and the catch takes over.
        val colorBorder = if (json.has("colorBorder")) json.getString("colorBorder").toInt() else DEFAULT_COLOR_STATUS_BORDER
        val colorWaveBackground = if (json.has("colorWaveBackground")) json.getString("colorWaveBackground").toInt() else DEFAULT_COLOR_STATUS_BACKGROUND
        val colorTop = if (json.has("colorTop")) json.getString("colorTop").toInt() else DEFAULT_COLOR_STATUS_TOP
        val colorCenter = if (json.has("colorCenter")) json.getString("colorCenter").toInt() else DEFAULT_COLOR_STATUS_CENTER
        val colorBottom = if (json.has("colorBottom")) json.getString("colorBottom").toInt() else DEFAULT_COLOR_STATUS_BOTTOM
        val shapeBLMName = if (json.has("shapeBLMName")) json.getString("shapeBLMName") else "wave_shape_16"

        return Status(date, titleTop, titleBottom, colorBorder, colorWaveBackground, colorTop, colorCenter, colorBottom, shapeBLMName)
    } catch (e: Exception) {
        // The fallback uses today's date, so any date in the input is lost.
        return createDefaultStatus(getCurrentDate())
    }
}

fun parserUser(string: String, genderDefault: Gender, keyPref: String): User {
    try {
        val json = JSONObject(string)
        val avatar = if (json.has("avatar")) json.getString("avatar") else ""
        // Gender is stored as an ordinal string, so "1" maps to Gender.values()[1]. An
        // out-of-range index throws and the catch uses genderDefault. A missing key gives the
        // first constant, not genderDefault.
        val gender = if (json.has("gender")) Gender.values()[json.getString("gender").toInt()] else Gender.values()[0]
        // The fallback name comes from the gender parsed on the line above, so these two lines
        // must stay in this order.
        val name = if (json.has("name")) json.getString("name") else gender.title
        val birthday = if (json.has("birthday")) json.getString("birthday") else getCurrentDate()
        val shapeImageName = if (json.has("shapeImageName")) json.getString("shapeImageName") else "ava_shape_0"
        val colorNickName = if (json.has("colorNickName")) json.getString("colorNickName").toInt() else DEFAULT_COLOR_NICK_NAME
        val colorOfGender = if (json.has("colorOfGender")) json.getString("colorOfGender").toInt() else DEFAULT_COLOR_GENDER
        val colorOfZodiac = if (json.has("colorOfZodiac")) json.getString("colorOfZodiac").toInt() else DEFAULT_COLOR_ZODIAC

        return User(name, birthday, avatar, gender, colorNickName, colorOfGender, colorOfZodiac, keyPref, shapeImageName)
    } catch (e: Exception) {
        // On failure the caller's genderDefault and keyPref are kept, and everything else is
        // reset.
        return createDefaultUse(genderDefault, keyPref)
    }
}

fun parseQuote()  : List<String> {
    return try {
        // use closes the reader even when readText throws.
        val jsonString = App.instance.assets.open("quote/love_quotes.json").bufferedReader().use { it.readText() }
        val jsonArray = JSONArray(jsonString)
        val quotesList = mutableListOf<String>()
        for (i in 0 until jsonArray.length()) {
            val quote = jsonArray.getString(i)
            quotesList.add(quote)
        }

        quotesList
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        emptyList()
    }
}

/**
 * JvmName is needed because this extension and the top-level parserStatus(String) would otherwise
 * compile to the same static JVM signature.
 */
@JvmName("parserStatusOf")
fun String.parserStatus() = parserStatus(this)

/**
 * JvmName here prevents the same signature clash with the top-level parserUser.
 */
@JvmName("parserUserOf")
fun String.parserUser(genderDefault: Gender, keyPref: String) = parserUser(this, genderDefault, keyPref)
