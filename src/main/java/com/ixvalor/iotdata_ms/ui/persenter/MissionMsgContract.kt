/*
 * Defines the contract for the mission message list screen. The presenter loads pages or unread
 * messages and marks one or all messages read. The view receives the read-all result and response
 * codes.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface MissionMsgContract {
    interface MissionMsgView : BaseView.BaseListView {
        /**
         * 全部 已读完成
         */
        fun readAllMsg(isSucc: Boolean, needTips: Boolean)

        fun checkResponseCode(code: Int, errorBody: ResponseBody?)
    }

    interface Presenter : IPresenter<MissionMsgView> {
        fun getData(page: Int, isLoadmore: Boolean, isRefresh: Boolean)

        fun getUnreadData()

        fun readMsg(id: String, isAll: Boolean)
    }
}
