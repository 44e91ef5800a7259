/*
 * Loads a paged task list, account statistics and a fire-and-forget usage log through HwsjApi, and
 * forwards each result to the attached MediaManageView. Every method creates a new
 * RequestCallBack, and view updates use safe calls, so a null mRootView drops them silently. The
 * list flow follows the same pattern as MediaContentPresenter: isLoadmore chooses between
 * first-load and load-more view methods, and isRefresh only suppresses the loading state.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.DyStatistics
import com.ixvalor.iotdata_ms.pojo.DyTaskBean

class MediaManagePresenter(private val c: Context) : BasePresenter<MediaManageContract.MediaManageView>(), MediaManageContract.Presenter {
    override fun getData(type: Int, id: Int, page: Int, name: String, status: String, isLoadmore: Boolean, isRefresh: Boolean) {
        HwsjApi.getDyTaskLists(id, page, name, status = status, callBack = object : RequestCallBack<List<DyTaskBean>>() {
            override fun onSuccess(entity: List<DyTaskBean>?, message: String) {
                // Both null and empty lists count as no data: a load-more ends paging and a first
                // load shows the empty state.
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

    override fun getAccountData(id: Int, type: Int) {
        HwsjApi.getDyStatistics(id, type, object : RequestCallBack<DyStatistics>() {
            override fun onSuccess(entity: DyStatistics?, message: String) {
                // The success flag comes from the entity. A successful response with no body
                // therefore reaches the view as (false, null), which is the same as an error.
                mRootView?.getAccountData(entity != null, entity)
            }

            override fun onError(exception: Throwable) {
                // The view is told about the failure before the shared throwable handler runs.
                mRootView?.getAccountData(false, null)
                exception.handleThrowable(c)
            }
        })
    }

    override fun postUseLog(type: Int, id: Int) {
        HwsjApi.postMediaUseLog(type, id,
                object : RequestCallBack<String>() {
                    // The response body is ignored; errors are only reported through
                    // handleThrowable.
                    override fun onSuccess(entity: String?, message: String) {

                    }

                    override fun onError(exception: Throwable) {
                        exception.handleThrowable(c)
                    }

                })
    }

    override fun detachView() {
        super.detachView()

    }

}
