/*
 * Declares the view and presenter pair for a paged coupon send record list, filtered by time
 * range, range type and coupon type.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import okhttp3.ResponseBody

interface CouponRecordContract {
    interface CouponRecordView : BaseView.BaseListView{
        fun checkResponseCode(code: Int, errorBody: ResponseBody?)
    }
    interface Presenter : IPresenter<CouponRecordView>{
        fun getData(startTime:String,endTime:String,rangeType:Int,couponType:Int,page: Int, isLoadmore: Boolean, isRefresh: Boolean)
    }
}
