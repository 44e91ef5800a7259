/*
 * Loads the user's works, filtered by a search key, and sends status changes for one or more
 * works. The constructor's index picks the list category on every getMyWorksList request.
 * getWorksData drives the loading, content, empty and error states of the list view. postWorksOff
 * is a separate path that reports only success or failure through xiajiaResult.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IntroInfo

class WorkListPresenter(private val c: Context, private val index : Int) : BasePresenter<WorkListContract.WorkListView>(),WorkListContract.Presenter{

    override fun detachView() {
        super.detachView()
    }

    override fun getWorksData(page: Int, searchKey: String, isLoadmore: Boolean, isRefresh: Boolean) {

        // Argument order is index, page and then searchKey.
        HwsjApi.getMyWorksList(index,page,searchKey, object :RequestCallBack<List<IntroInfo>>(){
            override fun onStart() {
                super.onStart()
                // Pull-to-refresh and load more keep the list visible, so the loading view shows
                // only on a first load.
                if (!isLoadmore&&!isRefresh){
                    mRootView?.showLoading()
                }
            }
            override fun onSuccess(entity: List<IntroInfo>?, message: String) {
                // A null or empty result ends paging during load more and shows the empty state
                // otherwise.
                if (entity.isNullOrEmpty()){
                    if (isLoadmore){
                        mRootView?.loadmoreEnd()
                    }else {
                        mRootView?.showEmpty()
                    }
                }else {
                    if (isLoadmore){
                        mRootView?.loadmoreComplete(entity)
                    }else {
                        mRootView?.showContents(entity)
                    }

                }
            }

            override fun onError(exception: Throwable) {
                // The error goes to the view first, and then handleThrowable handles it with the
                // stored context.
                if (isLoadmore){
                    mRootView?.loadmoreFiled()
                }else {
                    mRootView?.showError()
                }
                exception.handleThrowable(c)
            }
        })
    }

    override fun postWorksOff(type: Int, ids: String, statue: Int, isSingle: Boolean) {
        // This path has no onStart override, so no loading state appears while the update runs.
        HwsjApi.postUpdateStatus(type,ids,statue,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                // The response entity and message are ignored; reaching onSuccess alone counts as
                // success.
                mRootView?.xiajiaResult(true,statue,isSingle)

            }

            override fun onError(exception: Throwable) {
                // On failure the same status and isSingle flags are passed back with false, so the
                // view can undo or report that specific change.
                mRootView?.xiajiaResult(false,statue,isSingle)

            }
        })
    }
}
