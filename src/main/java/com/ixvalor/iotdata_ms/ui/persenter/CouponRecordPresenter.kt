/*
 * Requests one page of ten send records for the current store and hands the result to the attached
 * view. It follows the same flow as the receive list: build a Retrofit service, keep the call in
 * mCall, enqueue it and map the outcome by isLoadmore. detachView cancels the latest call.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SendCouponLists
import com.ixvalor.iotdata_ms.utils.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CouponRecordPresenter(private val c: Context) : BasePresenter<CouponRecordContract.CouponRecordView>(), CouponRecordContract.Presenter {
    private lateinit var mCall : Call<SendCouponLists>
    override fun detachView() {
        super.detachView()
        // The guard is needed because the call exists only after getData has run once.
        if(::mCall.isInitialized) mCall.cancel()
    }

    override fun getData(startTime: String, endTime: String, rangeType: Int, couponType: Int, page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val service = retrofit.create(ApiService::class.java)

        // Argument order matters: the times come before page and size here, unlike in the receive
        // list request.
        mCall = service.getSendCouponLists(Constants.token,startTime, endTime,page,10,rangeType,couponType,Constants.user.current_user_store_role.store_id)
        // This is skipped for refresh and load-more, so only an initial load shows the loading
        // view.
        if (!isLoadmore&&!isRefresh) mRootView?.showLoading()
        mCall.enqueue(object : Callback<SendCouponLists>{
            override fun onFailure(call: Call<SendCouponLists>, t: Throwable) {
                if (isLoadmore) mRootView?.loadmoreFiled() else mRootView?.showError()
                handleThrowable(t,c)
            }

            override fun onResponse(call: Call<SendCouponLists>, response: Response<SendCouponLists>) {
                // The code is passed to the view before the body is checked, for successful and
                // error responses alike.
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val couponlist = response.body()
                // No data means loadmoreEnd when paging further, and showEmpty otherwise.
                if(couponlist?.data.isNullOrEmpty()) {
                    if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty()
                } else {
                    if (isLoadmore)
                        mRootView?.loadmoreComplete(couponlist!!.data)
                    else
                        mRootView?.showContents(couponlist!!.data)
                }
            }
        })
    }
}
