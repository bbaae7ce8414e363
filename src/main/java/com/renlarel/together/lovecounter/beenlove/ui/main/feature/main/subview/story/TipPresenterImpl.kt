/*
 * Reads both partners' profiles and the text colour from the "default" shared preference store and
 * hands them to the tip view. Each read swallows its exceptions, so the view gets defaults or no
 * call at all instead of a crash.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.story

import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_LETTER
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.utils.parserUser

class TipPresenterImpl : BasePresenterImpl<TipContract.View>(), TipContract.Presenter {


    override fun loadData() {
        // Falls back to an empty JSON object when the preferences are missing or unreadable
        var firstUserJson = "{}"
        try {
            ShareHelper.getInstance().hasPref["default"]?.let {
                // A null stored value becomes an empty string rather than "{}", and parserUser
                // receives that.
                firstUserJson = it.getString("firstUser", "{}") ?: ""
            }
        } catch (e: Exception) {
        }
        val userDefaultMen = parserUser(firstUserJson, Gender.MALE, "firstUser")
        var secondUserJson = "{}"
        try {
            ShareHelper.getInstance().hasPref["default"]?.let {
                secondUserJson = it.getString("secondUser", "{}") ?: ""
            }
        } catch (e: Exception) {
        }
        val userDefaultWoMen = parserUser(secondUserJson, Gender.FEMALE, "secondUser")
        // If either profile fails to parse, renderData is not called at all.
        if (userDefaultMen != null && userDefaultWoMen != null) {
            mView.renderData(userDefaultMen.name, userDefaultWoMen.name)
        }
    }

    override fun loadColor() {
        var color = DEFAULT_COLOR_LETTER
        try {
            // The colour is stored as a string; with no "default" store the empty string fails
            // toInt, the exception is caught and DEFAULT_COLOR_LETTER is rendered.
            color = (ShareHelper.getInstance().hasPref["default"]?.getString(
                "key_color_letter", DEFAULT_COLOR_LETTER.toString()
            ) ?: "").toInt()
        } catch (e: Exception) {
        }
        mView.renderColor(color)
    }

}
