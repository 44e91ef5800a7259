/*
 * Defines the list view and the presenter contract for paging through withdrawal records by page
 * and load mode.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface WithdrawListContract {

    interface  WithdrawListView :BaseView.BaseListView
    interface Presenter : IPresenter<WithdrawListView> {
        fun getWithdrawData(page: Int, isLoadmore: Boolean, isRefresh: Boolean)
    }
}
