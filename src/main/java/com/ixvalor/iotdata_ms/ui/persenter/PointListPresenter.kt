/*
 * Loads a paged list of points and a total point count through Retrofit calls that are built fresh
 * for each request. getData picks its view feedback from two flags: a first load shows loading,
 * load-more reports through the loadmore callbacks, and refresh shows nothing up front. Each
 * response first goes to checkResponseCode and only then is its body checked. The latest call of
 * each kind is kept so that detachView can cancel it.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.PointData
import com.ixvalor.iotdata_ms.pojo.PointListData
import com.ixvalor.iotdata_ms.utils.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PointListPresenter(private val c: Context) : BasePresenter<PointListContract.PointListView>(),
    PointListContract.Presenter {
    /**
     * Only the most recent call of each kind is kept, because each load replaces it, so detachView
     * cancels just that one.
     */
    lateinit var mCall: Call<PointListData>
    lateinit var mTotalCall: Call<PointData>

    override fun getData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        // The page size is fixed at 10, so page 2 asks for the second block of ten points.
        mCall = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java).getMyPointList(page, 10)
        // Loading shows only when both flags are false, that is, on a first load.
        if (!isLoadmore && !isRefresh)
            mRootView?.showLoading()

        mCall.enqueue(object : Callback<PointListData> {
            override fun onFailure(call: Call<PointListData>, t: Throwable) {
                // A failed load-more uses loadmoreFiled, which leaves the rows already shown in
                // place; other failures switch to the error state.
                if (isLoadmore)
                    mRootView?.loadmoreFiled()
                else
                    mRootView?.showError()
                t.handleThrowable(c)
            }

            override fun onResponse(call: Call<PointListData>, response: Response<PointListData>) {
                // This runs before the body is checked, including non-success codes, where the
                // body is null.
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val data = response.body()
                // A null body, null data or an empty list all count as no data: load-more ends
                // paging, other loads show the empty state.
                if (data?.data.isNullOrEmpty()) {
                    if (isLoadmore)
                        mRootView?.loadmoreEnd()
                    else
                        mRootView?.showEmpty()
                } else {
                    if (isLoadmore)
                        // data is non-null here, because isNullOrEmpty returned false only when
                        // both data and data.data exist.
                        mRootView?.loadmoreComplete(data!!.data)
                    else
                        mRootView?.showContents(data!!.data)
                }
            }
        })

    }

    override fun getTotalData() {
        mTotalCall = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java).getMyPointNum()
        // A failed count request leaves the view unchanged.
        mTotalCall.enqueue(object : Callback<PointData> {
            override fun onFailure(call: Call<PointData>, t: Throwable) {
            }

            override fun onResponse(call: Call<PointData>, response: Response<PointData>) {
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val data = response.body()
                // A missing body or count shows 0.
                mRootView?.showTotalNum(data?.data?:0)
            }
        })
    }
    override fun detachView() {
        super.detachView()
        // The isInitialized checks skip calls that were never created, since reading an unset
        // lateinit throws.
        if (this::mCall.isInitialized) {
            mCall.cancel()
        }
        if (this::mTotalCall.isInitialized) {
            mTotalCall.cancel()
        }
    }
}
