/*
 * Fetches one page of batch-send messages filtered by type and name, then routes the result to the
 * view as list content, appended rows, an empty state or an error. The caller keeps the page
 * counter and passes the isLoadmore and isRefresh flags. isLoadmore chooses between the load-more
 * callbacks and the whole-screen states, and isRefresh only suppresses the loading state.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.BatchSendMsg

class BatchSendPresenter(private val c: Context) : BasePresenter<BatchSendContract.BatchSendView>(),BatchSendContract.Presenter{

    override fun getData(name: String, page: Int,type: Int, isLoadmore: Boolean,isRefresh: Boolean) {
        HwsjApi.getBatchSendMsg(type,page,name,object : RequestCallBack<List<BatchSendMsg>>(){

            override fun onStart() {
                super.onStart()
                if (!isLoadmore && !isRefresh)mRootView?.showLoading()
            }

            override fun onSuccess(entity: List<BatchSendMsg>?, message: String) {
                // A null or empty page ends load-more, or shows the empty state on a first load or
                // refresh; otherwise the rows are appended on load-more or replace the list.
                if (null == entity || entity.isEmpty()) if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty() else {
                    if (isLoadmore)mRootView?.loadmoreComplete(entity) else mRootView?.showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                // On failure, load-more is marked failed while a first load or refresh shows the
                // error state, and the throwable is then passed to handleThrowable.
                if (isLoadmore)mRootView?.loadmoreFiled() else mRootView?.showError()
                handleThrowable(exception,c,false)
            }
        })
    }

    override fun detachView() {
        super.detachView()
    }
}
