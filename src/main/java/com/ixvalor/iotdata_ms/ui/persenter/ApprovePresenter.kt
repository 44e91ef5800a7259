/*
 * Loads material lists for approval and submits an approval state for a set of ids, reporting each
 * outcome to the attached view. Both methods call HwsjApi with callbacks that reach the view
 * through the nullable mRootView, so every view call is skipped while it is null. Paging is owned
 * by the caller, which passes the page number and the isLoadmore and isRefresh flags that choose
 * which view callbacks run.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialList

class ApprovePresenter(private val c: Context, private val type: Int, private val index: Int) : BasePresenter<ApproveContract.ApproveView>(),ApproveContract.Presenter{

    override fun getApproveData(page: Int, isLoadmore: Boolean,isRefresh: Boolean) {
        // Only index and the page number filter the request; every other filter is sent as an
        // empty string.
        HwsjApi.getMaterialLists("","","","",index,"",page,object : RequestCallBack<MaterialList>(){
            override fun onStart() {
                super.onStart()
                // The full loading state appears only on a first load; refresh and load-more leave
                // the current display as it is.
                if (!isLoadmore && !isRefresh) mRootView?.showLoading()
            }

            override fun onSuccess(entity: MaterialList?, message: String) {
                // A null list and an empty list are treated alike: load-more ends paging, and any
                // other load shows the empty state.
                entity?.materials?.let {
                    if (it.isEmpty()){
                        if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty()
                    }else{
                        if (isLoadmore) mRootView?.loadmoreComplete(it) else{
                            mRootView?.showContents(it)
                        }
                    }
                }?:run {
                    if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty()
                }
            }

            override fun onError(exception: Throwable) {
                // A failed load-more only marks that load-more as failed, while any other failure
                // switches the screen to the error state.
                if (isLoadmore) mRootView?.loadmoreFiled() else mRootView?.showError()
                handleThrowable(exception,c,false)
            }

        })
    }

    /**
     * ids is comma-separated, so "3,7,12" becomes [3, 7, 12] and a blank string sends an empty
     * list; each part must be a plain integer with no spaces, or toInt throws.
     */
    override fun postApprove(type: Int, ids: String, state: Int) {
        val idList = arrayListOf<Int>()
        if (ids.isNotBlank()){
            ids.split(",").forEach {
                idList.add(it.toInt())
            }
        }

        // The view gets approveResult(true) on success and false on any error, and the error is
        // also passed to handleThrowable.
        HwsjApi.auditMaterials(idList,state,object: RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                mRootView?.approveResult(true)
            }

            override fun onError(exception: Throwable) {
                mRootView?.approveResult(false)
                handleThrowable(exception,c,false)
            }

        })
    }
}
