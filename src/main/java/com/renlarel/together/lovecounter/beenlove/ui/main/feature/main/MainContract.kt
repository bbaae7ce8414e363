/*
 * Empty view and presenter roles that pair the main feature fragment with its presenter.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface MainContract {
    interface View: BaseView {

    }

    interface Presenter: BasePresenter<View> {

    }
}
