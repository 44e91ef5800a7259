/*
 * Fetches a page of media contents through HwsjApi and hands the outcome to the attached
 * MediaContentView, using the isLoadmore flag to choose between first-load and load-more view
 * methods. Each call builds a new callback that captures its own flags, so a response is always
 * classified by the request that started it.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.MediaContentBean

class MediaContentPresenter(private val c: Context) : BasePresenter<MediaContentContract.MediaContentView>(), MediaContentContract.Presenter {
    /**
     * The body is empty, so this call makes no request and leaves the view unchanged.
     */
    override fun getAccountData(type: Int) {
    }

    override fun getData(type: Int, id: Int, name: String, page: Int, status: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        HwsjApi.getMediaContents(type, id, name, page, status, object : RequestCallBack<List<MediaContentBean>>() {
            override fun onSuccess(entity: List<MediaContentBean>?, message: String) {
                // A null list and an empty list are handled the same way: during load-more paging
                // ends, otherwise the empty state is shown.
                if (entity.isNullOrEmpty()) {
                    if (isLoadmore) {
                        mRootView?.loadmoreEnd()
                    } else {
                        mRootView?.showEmpty()
                    }
                } else {
                    if (isLoadmore) {
                        mRootView?.loadmoreComplete(entity)
                    } else {
                        mRootView?.showContents(entity)
                    }

                }
            }

            override fun onStart() {
                super.onStart()
                // The loading state appears only on a plain first load; a refresh or a load-more
                // keeps the current list on screen.
                if (!isLoadmore && !isRefresh) {
                    mRootView?.showLoading()
                }
            }

            override fun onError(exception: Throwable) {
                if (isLoadmore) {
                    mRootView?.loadmoreFiled()
                } else {
                    mRootView?.showError()
                }
                exception.handleThrowable(c)
            }
        })
    }

    override fun detachView() {
        super.detachView()
    }
}
