package com.renlarel.together.lovecounter.beenlove.ui

import android.content.Context
import com.base.mvp.BaseActivity
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Wraps the base context with ViewPump so the font set up in App.initTypeface applies to the views.
 */
abstract class FontActivity<V : BaseView, P : BasePresenter<in V>> : BaseActivity<V, P>() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
