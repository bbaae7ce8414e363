package com.renlarel.together.lovecounter.beenlove.entity

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BACKGROUND
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BOTTOM
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BORDER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_CENTER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_TOP
import org.json.JSONObject

data class Status(
    var date: String,
    var titleTop: String,
    var titleBottom: String,
    var colorBorder: Int,
    var colorWaveBackground: Int,
    var colorTop: Int,
    var colorCenter: Int,
    var colorBottom: Int,
    var shapeBLMName: String) {

    /**
     * Restores the default colors and saves the result under the "status" key.
     */
    fun reset() {
        colorBorder = DEFAULT_COLOR_STATUS_BORDER
        colorWaveBackground = DEFAULT_COLOR_STATUS_BACKGROUND
        colorTop = DEFAULT_COLOR_STATUS_TOP
        colorCenter = DEFAULT_COLOR_STATUS_CENTER
        colorBottom = DEFAULT_COLOR_STATUS_BOTTOM
        // Saving happens after all five colors change, so the stored copy matches the object.
        ShareHelper.getInstance().put("status", toJson())
    }

    /**
     * Every value, including the Int colors, is written as a quoted string, e.g. colorTop = 255
     * gives "colorTop":"255". The texts are escaped, so a quote or backslash keeps the JSON valid.
     */
    fun toJson() : String{
        return "{" +
                "\"date\":${JSONObject.quote(date)}," +
                "\"titleTop\":${JSONObject.quote(titleTop)}," +
                "\"titleBottom\":${JSONObject.quote(titleBottom)}," +
                "\"colorBorder\":\"$colorBorder\"," +
                "\"colorWaveBackground\":\"$colorWaveBackground\"," +
                "\"colorTop\":\"$colorTop\"," +
                "\"colorCenter\":\"$colorCenter\"," +
                "\"colorBottom\":\"$colorBottom\"," +
                "\"shapeBLMName\":${JSONObject.quote(shapeBLMName)}" +
                "}"
    }
}
