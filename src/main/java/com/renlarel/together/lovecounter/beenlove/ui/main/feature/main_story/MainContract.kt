/*
 * Pairs an MVP view and presenter for the main story screen, adding no methods of their own.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story

import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

interface MainContract {
    interface View : BaseView
    interface Presenter : BasePresenter<View>
}
