/*
 * Fetches one page of message records through HwsjApi for an id, type and start-end range. It then
 * routes the result to list-view callbacks by the load-more and refresh flags, in the same way as
 * the comment presenter.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DyMsgBean

class DyMsgPresenter(private val c: Context) :
    DyMsgContract.Presenter, BasePresenter<DyMsgContract.DyMsgView>() {


    override fun getData(
        type: Int,
        id: Int,
        start: String,
        end: String,
        page: Int,
        isLoadmore: Boolean,
        isRefresh: Boolean
    ) {
        // type comes first in getData but goes last here, and the third argument is always an
        // empty string.
        HwsjApi.getDyMsgLists(id, page, "", start, end, type, object : RequestCallBack<List<DyMsgBean>>() {
            override fun onStart() {
                super.onStart()
                if (!isLoadmore && !isRefresh) {
                    mRootView?.showLoading()
                }
            }

            override fun onSuccess(entity: List<DyMsgBean>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    if (isLoadmore) {
                        mRootView?.loadmoreEnd()
                    } else mRootView?.showEmpty()
                } else {
                    if (isLoadmore) {
                        mRootView?.loadmoreComplete(entity)
                    } else {
                        mRootView?.showContents(entity)
                    }
                }
            }

            // Failures follow the same flag split, with loadmoreFiled for load-more and showError
            // otherwise; handleThrowable runs after either.
            override fun onError(exception: Throwable) {
                if (isLoadmore) {
                    mRootView?.loadmoreFiled()
                } else mRootView?.showError()
                exception.handleThrowable(c)
            }
        })
    }
}
