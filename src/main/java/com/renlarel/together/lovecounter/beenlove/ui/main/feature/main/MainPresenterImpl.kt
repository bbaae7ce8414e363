/*
 * Presenter for the main feature fragment, with only base presenter behaviour.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main

import com.base.mvp.BasePresenterImpl

class MainPresenterImpl: BasePresenterImpl<MainContract.View>(), MainContract.Presenter {
}
