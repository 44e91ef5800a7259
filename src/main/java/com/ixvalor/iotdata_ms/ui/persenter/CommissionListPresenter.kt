/*
 * Loads one page of commission orders for the given index and routes the list to the view as list
 * content, appended rows, an empty state or an error. On a first load or refresh that returns rows
 * with an empty index, it also posts the response's commission total on the default EventBus. The
 * caller owns the page number and the two flags, and isRefresh only suppresses the loading state.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommissionOrderInfo
import com.ixvalor.iotdata_ms.pojo.event.TotalCommissionEvent
import org.greenrobot.eventbus.EventBus

class CommissionListPresenter(private val c: Context,private val index: String) : BasePresenter<CommissionListContract.CommissionListView>(),CommissionListContract.Presenter {
    override fun getCommissionData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        HwsjApi.getCommissionList(page,index,object : RequestCallBack<CommissionOrderInfo>(){
            override fun onStart() {
                super.onStart()
                if (!isLoadmore && !isRefresh)mRootView?.showLoading()
            }

            override fun onSuccess(entity: CommissionOrderInfo?, message: String) {
                // A non-null entity is required here; its list may be null, and a null list is
                // handled like an empty one.
                entity!!.list?.also {
                    if (it.isEmpty()){
                        if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty()
                    }else{
                        if (isLoadmore) mRootView?.loadmoreComplete(it) else{
                            mRootView?.showContents(it)
                            // The total is posted only when index is empty and this is not a
                            // load-more, as a TotalCommissionEvent with gtype 1 carrying comtotal.
                            if (index=="")EventBus.getDefault().post(TotalCommissionEvent(gtype = 1,commission = entity.comtotal))
                        }
                    }
                }?:run {
                    if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty()
                }
            }

            override fun onError(exception: Throwable) {
                // A failed load-more is only marked as failed; a first load or refresh shows the
                // error state, and the throwable then goes to handleThrowable.
                if (isLoadmore) mRootView?.loadmoreFiled() else mRootView?.showError()
                handleThrowable(exception,c,false)
            }

        })
    }

    override fun detachView() {
        super.detachView()
    }
}
