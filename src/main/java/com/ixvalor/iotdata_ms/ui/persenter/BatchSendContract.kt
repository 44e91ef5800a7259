/*
 * Pairs a loader for a page of batch-send messages with the shared list view callbacks.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface BatchSendContract{

    interface Presenter: IPresenter<BatchSendView>{

        fun getData(name: String, page: Int,type: Int, isLoadmore: Boolean,isRefresh: Boolean)
    }

    interface BatchSendView: BaseView.BaseListView
}
