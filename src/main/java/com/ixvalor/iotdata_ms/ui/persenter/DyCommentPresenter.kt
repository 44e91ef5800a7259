/*
 * Fetches one page of comments through HwsjApi and maps the outcome to list-view callbacks chosen
 * by the load-more and refresh flags. A plain first load uses the loading, empty and error states,
 * while load-more calls use only the loadmore callbacks.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DyCommentBean

class DyCommentPresenter(private val c: Context) :
    DyCommentContract.Presenter, BasePresenter<DyCommentContract.DyCommentView>() {


    override fun getData(
        id: Int,
        name: String,
        video_id: String,
        page: Int,
        comment_id: String,
        isLoadmore: Boolean,
        isRefresh: Boolean
    ) {
        // Arguments follow getDyCommentList's order, which puts name after page, unlike getData's
        // own parameter order.
        HwsjApi.getDyCommentList(
            id,
            video_id,
            page,
            name,
            comment_id,
            object : RequestCallBack<List<DyCommentBean>>() {
                override fun onStart() {
                    super.onStart()
                    // Only a plain first load shows the loading state; refresh and load-more calls
                    // skip showLoading.
                    if (!isLoadmore && !isRefresh) {
                        mRootView?.showLoading()
                    }
                }

                override fun onSuccess(entity: List<DyCommentBean>?, message: String) {
                    // An empty result with isLoadmore true gives loadmoreEnd, while an empty
                    // result with isLoadmore false gives showEmpty, even on a refresh.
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

                override fun onError(exception: Throwable) {
                    if (isLoadmore) {
                        mRootView?.loadmoreFiled()
                    } else mRootView?.showError()
                    exception.handleThrowable(c)
                }
            })
    }
}
