/*
 * Declares a list view and a presenter with separate paged loaders for scripts and project works.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface ScriptCreateContract {
    interface ScriptCreateView : BaseView.BaseListView

    interface Presenter : IPresenter<ScriptCreateView> {
        fun getData(page: Int,isLoadmore: Boolean,isRefresh: Boolean)
        fun getWorkData(page: Int,isLoadmore: Boolean,isRefresh: Boolean)
    }
}
