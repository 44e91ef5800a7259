/*
 * Loads a page of templates filtered by name and passes the result to a list view. The index given
 * to the constructor fixes the template type for every request. HwsjApi.getTemplateLists does the
 * network work, and its RequestCallBack hooks decide which view method runs. onStart runs the
 * loading state, onSuccess shows the list or the empty state, and onError shows the failure.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.TemplateBean

class TemplatePresenter(private val c: Context,private val index:Int) : BasePresenter<TemplateContract.TemplateView>(),TemplateContract.Presenter{

    override fun detachView() {
        super.detachView()
    }

    override fun getData(page: Int, name: String, isLoadmore: Boolean, isRefresh: Boolean) {
        val type : String
        // Index 0 requests "get_imgTxt"; every other index, for example 1, requests "get_video".
        if (index == 0){
            type ="get_imgTxt"
        }else {
            type = "get_video"

        }
        HwsjApi.getTemplateLists(type, name, page, object : RequestCallBack<List<TemplateBean>>(){
            override fun onStart() {
                super.onStart()
                // The loading indicator appears only when the load is neither load more nor
                // refresh.
                if (!isLoadmore&&!isRefresh){
                    mRootView?.showLoading()
                }
            }

            override fun onSuccess(entity: List<TemplateBean>?, message: String) {
                // A null or empty list becomes loadmoreEnd during paging and showEmpty otherwise,
                // so a page 3 with no items stops further paging.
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
                // The failure is reported to the view before handleThrowable receives the
                // exception with the stored context.
                if (isLoadmore){
                    mRootView?.loadmoreFiled()
                }else {
                    mRootView?.showError()
                }
                exception.handleThrowable(c)
            }
        })
    }
}
