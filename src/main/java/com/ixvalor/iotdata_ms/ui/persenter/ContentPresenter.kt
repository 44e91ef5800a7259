/*
 * Fetches one page of intro list data over Retrofit and reports the outcome to the attached view.
 * getData picks one of two endpoints by isMe, keeps the call in mCall and enqueues it. The
 * callbacks map failure, no data and data to different view states depending on isLoadmore.
 * detachView cancels mCall, so isMe must be set before getData runs.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IntroListData
import com.ixvalor.iotdata_ms.utils.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ContentPresenter(private val c: Context) : BasePresenter<ContentContract.ContentView>(), ContentContract.Presenter {

    private lateinit var mCall: Call<IntroListData>
    /**
     * When true, getData calls getMyShow with the current user's store id, and searchKey is not
     * sent.
     */
    var isMe:Boolean=false


    override fun getData(searchKey: String, page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val service = retrofit.create(ApiService::class.java)

        mCall = if(isMe) service.getMyShow("",page,10,Constants.user.current_user_store_role.store_id) else service.getIntroLists("",searchKey,page,10)
        // The full loading state appears only on an initial load; refresh and load-more calls skip
        // it.
        if (!isLoadmore&&!isRefresh) mRootView?.showLoading()
        mCall.enqueue(object : Callback<IntroListData>{
            override fun onFailure(call: Call<IntroListData>, t: Throwable) {
                if (isLoadmore) mRootView?.loadmoreFiled() else mRootView?.showError()
                handleThrowable(t,c)
            }

            override fun onResponse(call: Call<IntroListData>, response: Response<IntroListData>) {
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val introLists = response.body()
                // A null body, null data and an empty list all count as no data, which either ends
                // load-more or shows the empty state.
                if(introLists?.data.isNullOrEmpty()) {
                    if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty()
                } else {
                    if (isLoadmore)
                        mRootView?.loadmoreComplete(introLists!!.data)
                    else
                        mRootView?.showContents(introLists!!.data)
                }
            }
        })
    }

    override fun detachView() {
        super.detachView()
        // The check avoids the exception a lateinit read throws when detach happens before any
        // getData call.
        if (::mCall.isInitialized) mCall.cancel()
    }

}
