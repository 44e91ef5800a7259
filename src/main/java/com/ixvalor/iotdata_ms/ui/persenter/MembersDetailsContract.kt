/*
 * Declares loading a member's details and coupon count, plus the view's coupon-count callback.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface MembersDetailsContract {
    interface Presenter : IPresenter<MembersDetailsView> {
        fun getInfo(id: Int)
        fun getCouponInfo(id: Int)
    }

    interface MembersDetailsView : BaseView {
        fun couponSuccess(couponCount: String)
    }
}
