/*
 * Declares a list view and a presenter with two independent loads feeding it.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface HotContentContract {
    interface HotContentView : BaseView.BaseListView
    interface Presenter : IPresenter<HotContentView> {
        fun getData(type: Int)
        fun getDouyinHot()
    }
}
