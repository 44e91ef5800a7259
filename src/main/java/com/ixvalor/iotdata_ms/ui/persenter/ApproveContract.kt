/*
 * Declares the approval screen's presenter, which loads paged data and posts an approval state,
 * and the view that receives the result.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface ApproveContract{
    interface Presenter: IPresenter<ApproveView>{
        fun  getApproveData(page: Int,isLoadmore: Boolean,isRefresh: Boolean)

        fun postApprove(type: Int,ids: String,state: Int)
    }

    interface  ApproveView: BaseView.BaseListView{

        fun approveResult(isSucc: Boolean)
    }
}
