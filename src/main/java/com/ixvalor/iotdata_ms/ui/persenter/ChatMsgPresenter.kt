/*
 * Loads a member's chat history page by page and sends text, image or mini messages to that
 * member, reporting each result to the view. Paging lives in the presenter itself: page starts at
 * 1 and grows after each non-empty response, so repeated getData calls move forward through the
 * history. Each successful send echoes its content back through sendSucc with a type tag, and each
 * failure passes its message to sendFail.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ChatMsg

class ChatMsgPresenter(private val c: Context) : BasePresenter<ChatMsgContract.ChatMsgView>(),ChatMsgContract.Presenter{
    /**
     * Next page to request, shared by all getData calls and never reset here: after pages 1 and 2
     * load, the next call asks for page 3.
     */
    private var page = 1
    override fun getData(memberId: Int) {
        HwsjApi.getMemberChatList(memberId,page,object : RequestCallBack<List<ChatMsg>>(){
            override fun onStart() {
                // The loading state is shown for every page, later pages included.
                mRootView?.showLoading()
            }

            override fun onSuccess(entity: List<ChatMsg>?, message: String) {
                if (null == entity || entity.isEmpty())mRootView?.showEmpty() else{
                    // A page above 1 means earlier pages are already shown, so the rows are
                    // appended rather than replacing the list.
                    if (page>1) {

                        mRootView?.loadmoreComplete(entity)
                    }else{
                        mRootView?.showContents(entity)
                    }
                    // Advanced only after a non-empty page, so an empty or failed response leaves
                    // the next call asking for the same page.
                    page++
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception,c,false)
                // A failed load falls back to the empty state rather than an error state.
                mRootView?.showEmpty()
            }

        })
    }



    override fun sendTextMsg(memberId: Int, text: String) {
        HwsjApi.postToMemberTextMsg(memberId,text,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                // The trailing 1 is passed as isSender; the text goes in the text slot with an
                // empty url.
                mRootView?.sendSucc("text",text,"",1)

            }

            override fun onError(exception: Throwable) {
                mRootView?.sendFail(exception.message?:"")
                handleThrowable(exception,c,false)
            }

        })
    }

    override fun sendImageMsg(memberId: Int, url: String, width: Int, height: Int) {
        HwsjApi.postToMemberImgMsg(memberId, url,width,height,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                mRootView?.sendSucc("image","",url,1)
            }

            override fun onError(exception: Throwable) {
                mRootView?.sendFail(exception.message?:"")
                handleThrowable(exception,c,false)
            }

        })
    }

    override fun sendMiniMsg(memberId: Int, url: String, content: String, path: String) {
        HwsjApi.postToMemberMiniMsg(memberId,url,content,path,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                // Mini messages report content as the text and path, not url, in the url slot.
                mRootView?.sendSucc("mini",content,path,1)

            }

            override fun onError(exception: Throwable) {
                mRootView?.sendFail(exception.message?:"")
                handleThrowable(exception,c,false)
            }

        })
    }

    override fun detachView() {
        super.detachView()
    }
}
