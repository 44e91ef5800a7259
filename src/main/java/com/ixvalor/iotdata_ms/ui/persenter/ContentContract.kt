/*
 * Declares the content list screen: a presenter loading tagged pages, and a list view that can
 * inspect an HTTP response code and error body.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface ContentContract{
    interface Presenter: IPresenter<ContentView>{

        fun getData(tags: String,page: Int, isLoadmore: Boolean,isRefresh: Boolean)
    }

    interface ContentView:BaseView.BaseListView {

        fun checkResponseCode(code: Int, errorBody: ResponseBody?)
    }
}
