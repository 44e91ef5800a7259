/*
 * Loads a member's chat message list and posts text messages through HwsjApi. Each outcome goes to
 * the attached DyChatMsgView through the nullable mRootView, so a view call is skipped while it is
 * null. Both requests are asynchronous and report back in RequestCallBack overrides.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DyFansMsgBean

class DyChatMsgPresenter(private val c: Context) :
    DyChatMsgContract.Presenter, BasePresenter<DyChatMsgContract.DyChatMsgView>() {
    private var page = 1
    /**
     * A null or empty list and a failed request both end in showEmpty; only the failure also
     * passes the exception to handleThrowable.
     */
    override fun getData(memberId: Int) {
        HwsjApi.getDyChatList(memberId, object : RequestCallBack<List<DyFansMsgBean>>() {
            override fun onStart() {
                mRootView?.showLoading()
            }

            override fun onSuccess(entity: List<DyFansMsgBean>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    mRootView?.showEmpty()
                } else {
                    mRootView?.showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(c)
                mRootView?.showEmpty()
            }
        })

    }

    override fun sendTextMsg(memberId: Int, type: String, content: String) {
        HwsjApi.postDyFansMsg(
            memberId,
            type,
            content,
            object : RequestCallBack<String>() {
                // The returned entity is ignored; the view gets back the same type and content it
                // sent.
                override fun onSuccess(entity: String?, message: String) {
                    mRootView?.sendSucc(type, content, "", 1)

                }

                override fun onError(exception: Throwable) {
                    mRootView?.sendFail(exception.message ?: "")
                    exception.handleThrowable(c)
                }
            })

    }

    override fun detachView() {
        super.detachView()
    }
}
