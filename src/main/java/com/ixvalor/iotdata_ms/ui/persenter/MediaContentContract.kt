/*
 * Declares the presenter calls for a paged media content list and the list view they update.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface MediaContentContract {
    interface Presenter : IPresenter<MediaContentView> {
        fun getData(type: Int, id: Int, name: String, page: Int, status: Int, isLoadmore: Boolean, isRefresh: Boolean)

        fun getAccountData(type: Int)
    }

    interface MediaContentView : BaseView.BaseListView
}
