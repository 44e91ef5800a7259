/*
 * Declares the view and presenter pair for a paged coupon receive list; the view also takes each
 * response's HTTP code and error body.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import com.ixvalor.iotdata_ms.pojo.CouponRecord
import okhttp3.ResponseBody

interface CouponReceiveContract {
    interface CouponReceiveView : BaseView.BaseListView{
        fun checkResponseCode(code: Int, errorBody: ResponseBody?)
    }
    interface Presenter : IPresenter<CouponReceiveView>{
        fun getData(startTime:String,endTime:String,coupon:CouponRecord,page: Int, isLoadmore: Boolean, isRefresh: Boolean)
    }
}
