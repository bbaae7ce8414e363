/*
 * Stores the attached view; reading mView before attach throws
 * UninitializedPropertyAccessException.
 */
package com.base.mvp

open class BasePresenterImpl<T : BaseView> : BasePresenter<T> {

    lateinit var mView: T

    override fun attach(v: T) {
        mView = v
    }
}
