/*
 * Applies a coupon, fetched for a scanned code, to the order held by OrderResultActivity. On
 * success it stores the rounded coupon discount and a CouponDetails on the activity, then calls
 * calculatePrice. If the coupon cannot be combined with an active member rate or promotion, it
 * asks the user first and clears the conflicting discount only when the user confirms. On error it
 * shows the exception message and starts ScannerActivity again.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.widget.Switch
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.CouponDetails
import com.ixvalor.iotdata_ms.pojo.OrderCoupon
import com.ixvalor.iotdata_ms.pojo.event.ScanResultEvent
import com.lxj.xpopup.XPopup

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CouponChooseCallback(
    private val activity: OrderResultActivity,
    private val event: ScanResultEvent
) : RequestCallBack<OrderCoupon>() {

    override fun onSuccess(entity: OrderCoupon?, message: String) {
        entity?.let {
            // A member rate counts as active when mVipDiscounts is below 1 (e.g. 0.9; 1.0 means
            // none), and mPromoteDiscounts is compared to 1 the same way. A null entity does
            // nothing.
            if ((!entity.coupon_is_share_member_discount && activity.mVipDiscounts < 1) ||
                (!entity.coupon_is_share_activity && activity.mPromoteDiscounts < 1)
            ) {
                var msg = ""
                var closeWhat = ""
                var needCancelVipDiscounts = false
                var needCancelPromoteDiscounts = false
                if (!entity.coupon_is_share_member_discount && activity.mVipDiscounts < 1) {
                    closeWhat = "会员"
                    needCancelVipDiscounts = true
                }
                if (!entity.coupon_is_share_activity && activity.mPromoteDiscounts < 1) {
                    // Member conflict only gives "会员" (member), promotion only gives "活动"
                    // (promotion), and both together give "其他" (other).
                    closeWhat = if (closeWhat.isBlank()) "活动" else "其他"
                    needCancelPromoteDiscounts = true
                }
                msg = "所选优惠券不能与${closeWhat}优惠共享，确定要使用优惠券？"
                // Declining the dialog runs an empty listener, so no coupon is applied and the
                // order stays as it was.
                XPopup.Builder(activity)
                    .asConfirm("提示", msg, null, null, {
                        if (needCancelVipDiscounts) {
                            // Only switch_btn is turned off here; mVipDiscounts is not changed in
                            // this callback.
                            activity.findViewById<Switch>(R.id.switch_btn).isChecked =
                                false
                        }
                        if (needCancelPromoteDiscounts) {
                            activity.mPromoteDiscounts = 0.0
                            activity.mPromotes.clear()
                        }
                        activity.mCouponDiscounts =
                            DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(entity.discount_price).toDouble()
                        activity.mCouponInfo = CouponDetails(
                            entity.coupon_id.toString(),
                            entity.coupon_title,
                            event.result,
                            activity.mCouponDiscounts
                        )
                        activity.calculatePrice()

                    }, {}, false).show()
            } else {
                activity.mCouponDiscounts =
                    DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(entity.discount_price).toDouble()
                activity.mCouponInfo = CouponDetails(
                    entity.coupon_id.toString(),
                    entity.coupon_title,
                    event.result,
                    activity.mCouponDiscounts
                )
                activity.calculatePrice()
            }
        }
    }


    /**
     * Confirming the error dialog starts ScannerActivity; the final true hides the cancel button,
     * so confirming is the only choice offered.
     */
    override fun onError(exception: Throwable) {
        XPopup.Builder(activity)
            .asConfirm("提示", exception.message, null, "确定", {
                ScannerActivity.start(activity, 2)
            }, null, true).show()
    }
}
