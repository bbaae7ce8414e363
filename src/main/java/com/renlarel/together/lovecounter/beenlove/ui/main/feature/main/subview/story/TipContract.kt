/*
 * Pairs a view that renders two names, a text colour and a time string with a presenter that loads
 * only the names and the colour.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.story

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface TipContract {
    interface View : BaseView {
        fun renderData(nameMale: String, nameFemale: String)
        fun renderColor(color: Int)
        fun renderTimeLove(string: String)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
        fun loadColor()
    }
}
