/*
 * Loads one page of ten items from one of three Retrofit endpoints, picked by the constructor's
 * index, and drives the list view by the load-more and refresh flags. mCall keeps only the latest
 * request so that detachView can cancel it.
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

class IntroListPresenter(
    private val c: Context,
    private val index: String,
    private val status: String
) :
    IntroListContract.Presenter, BasePresenter<IntroListContract.IntroListView>() {
    /**
     * This is lateinit because only getData sets it; detachView checks isInitialized because it
     * may run before any load.
     */
    lateinit var mCall: Call<IntroListData>

    override fun getData(tags: String, page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        // A new Retrofit ApiService is built on every call, using Constants.BASEURL and a logging
        // OkHttp client.
        val mapi: ApiService = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
        // index "1" calls getIntroLists with tags, "2" calls getLiveStream with the constructor's
        // status, and any other value calls getMyShow with the current user's store_id.
        mCall = when (index) {
            "1" -> mapi.getIntroLists(tags, "", page, 10)
            "2" -> mapi.getLiveStream(status, page, 10, "")
            else -> mapi.getMyShow(tags, page, 10, Constants.user.current_user_store_role.store_id)
        }

        if (!isLoadmore && !isRefresh) {
            mRootView?.showLoading()
        }
        mCall.enqueue(object :
            Callback<IntroListData> {
            override fun onFailure(call: Call<IntroListData>, t: Throwable) {
                if (isLoadmore) {
                    mRootView?.loadmoreFiled()
                } else mRootView?.showError()
                t.handleThrowable(c)
            }

            override fun onResponse(
                call: Call<IntroListData>,
                response: Response<IntroListData>
            ) {
                // This runs for every HTTP status. Retrofit gives a non-2xx response a null body,
                // so such a response then falls into the empty or load-more-end branch.
                mRootView?.checkResponseCode(response.code(),response.errorBody())
                val data = response.body()
                val list = data?.data
                if (list.isNullOrEmpty()) {
                    if (isLoadmore) {
                        mRootView?.loadmoreEnd()
                    } else mRootView?.showEmpty()
                } else {
                    if (isLoadmore) {
                        // data is non-null here because list was read from it and is non-empty.
                        mRootView?.loadmoreComplete(data!!.data)
                    } else {
                        mRootView?.showContents(data!!.data)
                    }
                }
            }
        })
    }

    override fun detachView() {
        super.detachView()
        if (this::mCall.isInitialized) {
            mCall.cancel()
        }
    }
}
