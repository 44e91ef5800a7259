/*
 * Declares one unpaged load and three paged, keyword-searched list loads, all rendered through the
 * generic list view.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface MiniMsgContract {
    interface Presenter : IPresenter<MiniMsgView> {
        fun getMiniData()
        fun getContentData(page: Int, searchKey: String)
        fun getGoodData(page: Int, searchKey: String)
        fun getLiveData(page: Int, searchKey: String)
    }

    interface MiniMsgView : BaseView.BaseListView {
    }
}
