/*
 * Base activity whose onCreate sets the layout from layoutID, creates and attaches the presenter,
 * then calls render and listener in that order; subclasses supply the presenter and the BaseView
 * methods.
 */
package com.base.mvp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.base.ads.IapHelper
import com.base.ads.IapHelperImpl

abstract class BaseActivity<V : BaseView, P : BasePresenter<in V>> : AppCompatActivity(),
    BaseView {

    lateinit var mPresenter: P
    /**
     * Built on first access, so activities that never check purchases never create it.
     */
    val iapHelper : IapHelper by lazy { IapHelperImpl(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutID())
        mPresenter = initPresenter()
        mPresenter.attach(this as V)
        render()
        listener()
    }

    abstract fun initPresenter(): P

    // Ads are shown only when neither the remove-ads nor the premium item was bought
    fun canShowAds() = !(iapHelper.isItemPurchased("s2days.been.together.beenlove.lovecounter.remove_ads")||iapHelper.isItemPurchased("s2days.been.together.beenlove.lovecounter.premium"))
}
