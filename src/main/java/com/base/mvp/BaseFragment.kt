/*
 * Base fragment that inflates its root into the given container, creates and attaches the
 * presenter, and runs render then listener before returning the view; the isInitialized checks let
 * callers test the lateinit fields first.
 */
package com.base.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.base.LibApps
import com.base.ads.IapHelper
import com.base.ads.IapHelperImpl
import com.base.extends_.inflate

abstract class BaseFragment<V : BaseView, P : BasePresenter<in V>> : Fragment(), BaseView {

    lateinit var mPresenter: P
    lateinit var mRoot: View

    /**
     * Unlike the activity version, the purchase helper is built with LibApps.context rather than
     * the fragment.
     */
    val iapHelper : IapHelper by lazy { IapHelperImpl(LibApps.context) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRoot = container!!.inflate(layoutID())
        mPresenter = initPresenter()
        mPresenter.attach(this as V)
        // mRoot is already set here, so render can look up views in it.
        render()
        listener()
        return mRoot
    }

    abstract fun initPresenter(): P

    // Ads are shown only when neither the remove-ads nor the premium item was bought
    fun canShowAds() = !(iapHelper.isItemPurchased("s2days.been.together.beenlove.lovecounter.remove_ads")||iapHelper.isItemPurchased("s2days.been.together.beenlove.lovecounter.premium"))


    fun isRootViewInitialized() = this::mRoot.isInitialized
    fun isPresenterInitialized() = this::mPresenter.isInitialized

}
