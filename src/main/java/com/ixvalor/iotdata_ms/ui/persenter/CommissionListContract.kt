/*
 * Pairs a paged commission-list loader with the shared list view callbacks.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface CommissionListContract{
    interface Presenter: IPresenter<CommissionListView>{
        fun getCommissionData(page: Int,isLoadmore: Boolean,isRefresh: Boolean)
    }
    interface CommissionListView: BaseView.BaseListView{

    }
}
