package com.renlarel.together.lovecounter.beenlove.entity

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_GENDER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_NICK_NAME
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_ZODIAC
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import org.json.JSONObject

data class User(
    var name: String,
    var birthday: String,
    var avatar: String,
    var gender: Gender,
    var colorNickName: Int,
    var colorOfGender: Int,
    var colorOfZodiac: Int,
    val keyPref: String,
    var shapeImageName: String,
) {
    /**
     * Restores only the three colors, keeping name, birthday, avatar and shape, then saves under
     * keyPref so the stored copy matches.
     */
    fun reset() {
        this.colorNickName = DEFAULT_COLOR_NICK_NAME
        this.colorOfGender = DEFAULT_COLOR_GENDER
        this.colorOfZodiac = DEFAULT_COLOR_ZODIAC

        ShareHelper.instance.put(keyPref, toJson())
    }

    /**
     * Gender is saved by ordinal, so reordering Gender changes what stored values mean.
     * colorNickName is written quoted while the other colors are bare numbers. Text values are
     * quoted and escaped, so a quote or backslash in them keeps the JSON valid.
     */
    fun toJson(): String =
        "{\"name\":${JSONObject.quote(name)}" +
                ",\"avatar\":${JSONObject.quote(avatar)}" +
                ",\"birthday\":${JSONObject.quote(birthday)}" +
                ",\"gender\":${gender.ordinal}" +
                ",\"shapeImageName\":${JSONObject.quote(shapeImageName)}" +
                ",\"colorNickName\":\"${colorNickName}\"" +
                ",\"colorOfGender\":${colorOfGender}" +
                ",\"colorOfZodiac\":${colorOfZodiac}}"
}
