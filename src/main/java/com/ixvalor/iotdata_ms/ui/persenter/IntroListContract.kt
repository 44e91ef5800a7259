/*
 * Adds checkResponseCode to the list view; the presenter calls it with each raw HTTP status and
 * error body.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface IntroListContract {
    interface IntroListView : BaseView.BaseListView {
        fun checkResponseCode(code:Int, errorBody: ResponseBody?)
    }

    interface Presenter : IPresenter<IntroListView> {
        fun getData(tags:String, page: Int, isLoadmore: Boolean, isRefresh: Boolean)
    }
}
