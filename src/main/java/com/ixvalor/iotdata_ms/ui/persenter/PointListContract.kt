/*
 * Declares the view and presenter roles for a paged point list that also shows a total count.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface PointListContract {
    interface PointListView : BaseView.BaseListView {
        /**
         * Receives the HTTP status and error body of each list and total response.
         */
        fun checkResponseCode(code: Int,errorBody: ResponseBody?)

        fun showTotalNum(num: Int)
    }
    interface Presenter : IPresenter<PointListView> {
        fun getData(page: Int,isLoadmore: Boolean,isRefresh: Boolean)
        fun getTotalData()
    }
}
