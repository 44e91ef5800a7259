/*
 * Pages through withdrawal records for the category given by index and shows them in a list view.
 * HwsjApi.getWithdrawnList does the request, and RequestCallBack hooks map start, success and
 * error onto view states. On a non-empty first or refresh load with index 0, the presenter also
 * posts a TotalCommissionEvent on the default EventBus. Any subscriber can then pick up the
 * commission total without talking to this presenter.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.WithdrawnList
import com.ixvalor.iotdata_ms.pojo.event.TotalCommissionEvent
import org.greenrobot.eventbus.EventBus

class WithdrawListPresenter(private val c: Context,private val index: Int) : BasePresenter<WithdrawListContract.WithdrawListView>(),WithdrawListContract.Presenter {

    override fun detachView() {
        super.detachView()
    }

    override fun getWithdrawData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        // The constructor's index is passed through with every page request and selects which
        // records the server returns.
        HwsjApi.getWithdrawnList(page,index, object : RequestCallBack<WithdrawnList>(){
            override fun onStart() {
                super.onStart()
                if (!isLoadmore&&!isRefresh){
                    mRootView?.showLoading()
                }
            }

            override fun onSuccess(entity: WithdrawnList?, message: String) {
                val lists = entity!!.list
                // A null or empty list ends paging on load more and shows the empty state for a
                // first load or refresh.
                if (lists.isNullOrEmpty()){
                    if (isLoadmore){
                        mRootView?.loadmoreEnd()
                    }else {
                        mRootView?.showEmpty()
                    }
                }else {
                    if (isLoadmore){
                        mRootView?.loadmoreComplete(entity.list)
                    }else {
                        mRootView?.showContents(entity.list)
                        if (index ==0 ){
                            EventBus.getDefault().post(TotalCommissionEvent(2,entity.commissioncount.toDouble()))
                        }
                    }

                }

            }

            override fun onError(exception: Throwable) {
                // Load more failures use loadmoreFiled so the items already shown stay visible,
                // and other failures switch to the error state.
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
