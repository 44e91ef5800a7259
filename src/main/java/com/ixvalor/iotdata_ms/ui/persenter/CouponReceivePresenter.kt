/*
 * Requests one page of ten receive records for a given coupon within a time range and reports the
 * result to the attached view. getData builds the service, stores the call in mCall and enqueues
 * it. The callbacks pick a view state from the outcome and from isLoadmore. detachView cancels the
 * pending call after the base class detaches.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CouponRecord
import com.ixvalor.iotdata_ms.pojo.ReceiveCouponLists
import com.ixvalor.iotdata_ms.utils.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CouponReceivePresenter(private val c: Context) : BasePresenter<CouponReceiveContract.CouponReceiveView>(), CouponReceiveContract.Presenter {
    /**
     * Only the latest request is kept, so cancellation covers just that one.
     */
    private lateinit var mCall : Call<ReceiveCouponLists>
    override fun detachView() {
        super.detachView()
        if(::mCall.isInitialized) mCall.cancel()
    }

    override fun getData(startTime: String, endTime: String, coupon: CouponRecord, page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val service = retrofit.create(ApiService::class.java)

        // Page size is fixed at 10. The coupon's id, send id, source and source id, together with
        // the current user's store id, select which records are fetched.
        mCall = service.getReceiveCouponLists(Constants.token,page,10,coupon.coupon_id,coupon.send_id,coupon.source,coupon.source_id,Constants.user.current_user_store_role.store_id,startTime, endTime)
        if (!isLoadmore&&!isRefresh) mRootView?.showLoading()
        mCall.enqueue(object : Callback<ReceiveCouponLists>{
            override fun onFailure(call: Call<ReceiveCouponLists>, t: Throwable) {
                // A failure during load-more goes to loadmoreFiled and any other failure goes to
                // showError; handleThrowable then receives the throwable and the context.
                if (isLoadmore) mRootView?.loadmoreFiled() else mRootView?.showError()
                handleThrowable(t,c)
            }

            override fun onResponse(call: Call<ReceiveCouponLists>, response: Response<ReceiveCouponLists>) {
                mRootView?.checkResponseCode(response.code(), response.errorBody())
                val couponlist = response.body()
                // Example: page 3 returning an empty list with isLoadmore true calls loadmoreEnd,
                // while the same result on page 1 as a fresh load calls showEmpty.
                if(couponlist?.data.isNullOrEmpty()) {
                    if (isLoadmore) mRootView?.loadmoreEnd() else mRootView?.showEmpty()
                } else {
                    // The !! holds because this branch is reached only when body and data are both
                    // non-null.
                    if (isLoadmore)
                        mRootView?.loadmoreComplete(couponlist!!.data)
                    else
                        mRootView?.showContents(couponlist!!.data)
                }
            }
        })
    }
}
