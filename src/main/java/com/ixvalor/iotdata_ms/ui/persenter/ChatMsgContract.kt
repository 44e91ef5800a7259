/*
 * Declares the chat screen for one member: a presenter that loads history and sends text, image or
 * mini messages, and a view told of each send result.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface ChatMsgContract{
    interface Presenter: IPresenter<ChatMsgView>{
        fun getData(memberId: Int)
        fun sendTextMsg(memberId: Int,text: String)
        fun sendImageMsg(memberId: Int,url: String,width: Int,height: Int)
        fun sendMiniMsg(memberId: Int,url: String,content: String,path: String)
    }
    interface ChatMsgView: BaseView.BaseListView{
        fun sendSucc(type: String,text: String,url: String, isSender: Int)
        fun sendFail(text: String)
        fun checkResponseCode(code: Int, errorBody: ResponseBody?)
    }
}
