package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.app.Constants.BASEURL
import com.ixvalor.iotdata_ms.app.Constants.user
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.TaskListsData
import com.ixvalor.iotdata_ms.utils.CommonUtils.getOkHttpClientWithLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MissionMsgPresenter(private val c: Context) : BasePresenter<MissionMsgContract.MissionMsgView>(),
    MissionMsgContract.Presenter {
    lateinit var mCall: Call<TaskListsData>
    private var unReadIds = ""
    lateinit var mUnreadCall: Call<TaskListsData>
    lateinit var mReadCall: Call<CommonData>

    override fun getData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        mCall = Retrofit.Builder()
                .baseUrl(BASEURL)
                .client(getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
                .getMissionMsgLists(user.id, page, 10)
        if (!isLoadmore && !isRefresh) mRootView?.showLoading()
        mCall.enqueue(object : Callback<TaskListsData> {
            override fun onFailure(call: Call<TaskListsData>, t: Throwable) {
                if (isLoadmore) {
                    mRootView?.loadmoreFiled()
                } else {
                    mRootView?.showError()
                }
                handleThrowable(t, c)
            }

            override fun onResponse(call: Call<TaskListsData>, response: Response<TaskListsData>) {
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val data = response.body()
                val taskBeans = data?.data
                if (taskBeans == null || taskBeans.isEmpty()) {
                    if (isLoadmore) {
                        mRootView?.loadmoreEnd()
                    } else {
                        mRootView?.showEmpty()
                    }
                } else {
                    if (isLoadmore) {
                        mRootView?.loadmoreComplete(data!!.data)
                    } else {
                        mRootView?.showContents(data!!.data)
                    }
                }
            }
        })
    }

    /**
     * 未读消息 Id
     */
    override fun getUnreadData() {
        mCall = Retrofit.Builder()
                .baseUrl(BASEURL)
                .client(getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
                .getUnreadMissionLists(user.id)
        mCall.enqueue(object : Callback<TaskListsData> {
            override fun onFailure(call: Call<TaskListsData>, t: Throwable) {
                handleThrowable(t, c)
            }

            override fun onResponse(call: Call<TaskListsData>, response: Response<TaskListsData>) {
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val data = response.body()
                if (data?.data != null && !data.data.isEmpty()) {
                    for (task in data.data) {
                        if (unReadIds.isEmpty()) unReadIds += task.id else unReadIds += ",${task.id}"
                    }
                }
                if (unReadIds.isEmpty()){
                    mRootView?.readAllMsg(true,false)
                }
            }
        })
    }

    override fun readMsg(id: String, isAll: Boolean) {
        val uId = if (isAll) unReadIds else id
        if (uId.isEmpty()) return
        mReadCall = Retrofit.Builder()
                .baseUrl(BASEURL)
                .client(getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
                .getReadMessage(uId)
        mReadCall.enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val data = response.body()
                if (data != null && data.isSuccess && isAll) {
                    mRootView?.readAllMsg(true, true)
                    unReadIds = ""
                }
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
            }
        })
    }

    override fun detachView() {
        super.detachView()
        if (this::mCall.isInitialized) mCall.cancel()
        if (this::mUnreadCall.isInitialized) mUnreadCall.cancel()
        if (this::mReadCall.isInitialized) mReadCall.cancel()
    }
}
