/*
 * Pairs a list view with a presenter whose getData takes type, id, a start-end range, page and
 * load flags.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface DyMsgContract {
    interface DyMsgView : BaseView.BaseListView
    interface Presenter : IPresenter<DyMsgView> {
        fun getData(
            type: Int,
            id: Int,
            start: String,
            end: String,
            page: Int,
            isLoadmore: Boolean,
            isRefresh: Boolean
        )
    }
}
