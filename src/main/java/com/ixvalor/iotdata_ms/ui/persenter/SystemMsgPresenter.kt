/*
 * Loads one page of system messages for the current user and reports the outcome to the attached
 * view. Each getData call builds a Retrofit client, stores the call in mCall and queues it. The
 * callback chooses between the initial-load, refresh and load-more view states. detachView cancels
 * the stored call so that a pending request is dropped once the view goes away.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MessageListsData
import com.ixvalor.iotdata_ms.pojo.SystemMsg
import com.ixvalor.iotdata_ms.utils.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SystemMsgPresenter(private val c: Context) : BasePresenter<SystemMsgContract.SystemMsgView>(),SystemMsgContract.Presenter{
    override fun detachView() {
        super.detachView()
        // The isInitialized check is needed because mCall is lateinit: if the view detaches before
        // any getData call, touching the property would throw
        // UninitializedPropertyAccessException.
        if (::mCall.isInitialized) mCall.cancel()
    }

    /**
     * Only the latest call is kept; each getData overwrites it, so detachView cancels just the
     * most recent request.
     */
    lateinit var mCall: Call<MessageListsData>
    override fun getData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        val apiService: ApiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        // Asks for pages of 10 messages, keyed by the logged-in user's id from Constants.user.
        mCall = apiService.getSystemMsgLists(Constants.user.id, page, 10)
        // The loading state is shown only for a first load; refresh and load more keep the current
        // list on screen.
        if (!isLoadmore&&!isRefresh){
            mRootView?.showLoading()
        }
        mCall.enqueue(object : Callback<MessageListsData> {
            override fun onFailure(call: Call<MessageListsData>, t: Throwable) {

                if (isLoadmore){
                    mRootView?.loadmoreFiled()
                }else {
                    mRootView?.showError()
                }
                t.handleThrowable(c)
            }

            override fun onResponse(call: Call<MessageListsData>, response: Response<MessageListsData>) {
                // Every response goes through checkResponseCode first, even an HTTP error whose
                // body is null.
                mRootView?.checkResponseCode(response.code(), response.errorBody())

                val data = response.body()
                val lists: MutableList<SystemMsg>? = data?.data?.messages
                // A missing body and an empty list are handled the same way: load more ends
                // paging, and any other load shows the empty state.
                if (lists.isNullOrEmpty()){
                    if (isLoadmore){
                        mRootView?.loadmoreEnd()
                    }else {
                        mRootView?.showEmpty()
                    }
                }else {
                    if (isLoadmore){
                        mRootView?.loadmoreComplete(data!!.data!!.messages)
                    }else {
                        mRootView?.showContents(data!!.data!!.messages)
                    }

                }
            }
        })
    }
}
