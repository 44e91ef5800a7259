/*
 * Pairs a list view with a presenter whose getData takes the comment query keys plus load-more and
 * refresh flags.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface DyCommentContract {
    interface DyCommentView : BaseView.BaseListView
    interface Presenter : IPresenter<DyCommentView> {
        fun getData(
            id: Int,
            name: String,
            video_id: String,
            page: Int,
            comment_id: String,
            isLoadmore: Boolean,
            isRefresh: Boolean
        )
    }
}
