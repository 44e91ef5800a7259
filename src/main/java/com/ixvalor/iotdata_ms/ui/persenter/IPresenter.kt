/*
 * Lets a presenter be attached to, and detached from, one BaseView.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface IPresenter<V : BaseView> {
    fun attachView(mRootView: V)
    fun detachView()
}
