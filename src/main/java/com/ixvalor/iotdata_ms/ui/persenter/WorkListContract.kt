/*
 * Defines the work list view, which adds the xiajiaResult callback, and a presenter that loads
 * works by page and search key and sends status updates.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface WorkListContract {

    interface  WorkListView : BaseView.BaseListView {

        /**
         * The status and isSingle values come back unchanged from postWorksOff, so the view can
         * tell which request finished.
         */
        fun xiajiaResult(isSucc:Boolean,status:Int,isSingle:Boolean)
    }

    interface Presenter : IPresenter<WorkListView> {
        fun getWorksData(page: Int, searchKey: String ,isLoadmore: Boolean, isRefresh: Boolean)
        fun postWorksOff(type: Int,ids:String, statue: Int,isSingle:Boolean)
    }
}
