/*
 * Base callback that gives the start and finish hooks empty defaults and forwards cancelRequest to
 * the registered cancel listener; with none registered, cancelling does nothing.
 */
package com.ixvalor.iotdata_ms.http

import io.reactivex.disposables.Disposable

abstract class RequestCallBack<T> : IRequest<T> {
    private var onRequestCancelListener: OnRequestCancelListener? = null

    fun setOnRequestCancelListener(onRequestCancelListener: OnRequestCancelListener) {
        this.onRequestCancelListener = onRequestCancelListener
    }

    /**
     * 取消订阅
     */
    fun cancelRequest() {
        if (onRequestCancelListener != null)
            onRequestCancelListener!!.onCancel()
    }

    override fun onStart(d : Disposable) {

    }

    override fun onStart() {

    }

    override fun onFinish() {

    }
}
