/*
 * Presenter contract: a single attach call hands over the view of type T.
 */
package com.base.mvp

interface BasePresenter<T : BaseView> {
    fun attach(v: T)
}
