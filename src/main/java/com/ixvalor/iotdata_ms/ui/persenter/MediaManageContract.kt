/*
 * Declares the presenter calls for a paged task list, account statistics and usage logging, plus
 * the view's statistics callback.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import com.ixvalor.iotdata_ms.pojo.DyStatistics

interface MediaManageContract {
    interface Presenter : IPresenter<MediaManageView> {
        fun getData(type: Int, id: Int, page: Int, name: String, status: String, isLoadmore: Boolean, isRefresh: Boolean)

        fun getAccountData(id: Int, type: Int)

        fun postUseLog(type: Int, id: Int)
    }


    interface MediaManageView : BaseView.BaseListView {
        fun getAccountData(isSucc: Boolean, b: DyStatistics?)
    }
}
