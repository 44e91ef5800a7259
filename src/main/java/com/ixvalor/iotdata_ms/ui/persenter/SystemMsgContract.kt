/*
 * Declares the view and presenter for a paged system-message list whose view also receives HTTP
 * status codes and error bodies.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface SystemMsgContract {
    interface SystemMsgView : BaseView.BaseListView {
        fun checkResponseCode(code: Int,errorBody: ResponseBody?)
    }
    interface Presenter : IPresenter<SystemMsgView> {
        fun getData(page: Int,isLoadmore: Boolean,isRefresh: Boolean)
    }
}
