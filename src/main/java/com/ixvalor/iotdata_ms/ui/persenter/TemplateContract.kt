/*
 * Defines the list view and the presenter contract for loading templates by page, name and load
 * mode.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface TemplateContract {

    interface  TemplateView :BaseView.BaseListView
    interface Presenter : IPresenter<TemplateView> {
        fun getData(page: Int,name:String, isLoadmore: Boolean, isRefresh: Boolean)

    }
}
