package com.ixvalor.iotdata_ms.ui.persenter

/**
 * Holds the view a presenter drives between attachView and detachView; the view is null
 * outside that span, so every call goes through mRootView?.
 */
open class BasePresenter<T : BaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
    }
}
