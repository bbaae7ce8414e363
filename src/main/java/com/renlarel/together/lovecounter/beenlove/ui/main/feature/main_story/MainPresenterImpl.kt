/*
 * Presenter for the main story screen; adds nothing beyond its base implementation.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story

import com.base.mvp.BasePresenterImpl

class MainPresenterImpl : BasePresenterImpl<MainContract.View>(), MainContract.Presenter {

}
