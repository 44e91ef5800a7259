/*
 * Declares the chat message view and presenter pair: the presenter loads messages and sends text
 * by member id, and the view receives send success or failure.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface DyChatMsgContract{
    interface DyChatMsgView : BaseView.BaseListView{

        fun checkResponseCode(code: Int, errorBody: ResponseBody?)
        fun sendFail(text : String)
        fun sendSucc(type:String?,text : String, url : String, isSender: Int)
    }
    interface Presenter : IPresenter<DyChatMsgView>{
        fun getData(memberId:Int)
        fun sendTextMsg(memberId: Int, type: String, content: String)
    }
}
