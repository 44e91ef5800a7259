/*
 * Reacts to the member discount switch. Turning it on copies the selected member's discounts rate
 * into mVipDiscounts and recalculates. If a coupon or promotion discount is active, it first asks,
 * clears those on confirm, or turns the switch back off on cancel. Turning it off keeps the
 * applied rate on the member and resets mVipDiscounts to 1.0.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.widget.CompoundButton
import android.widget.Switch
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.widget.T
import com.lxj.xpopup.XPopup

internal class MemberDiscountSwitchListener(private val activity: OrderResultActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // Switching on needs a selected member with a positive discounts value; otherwise a
            // toast explains why and the switch goes back off.
            if ((activity.selectedMemberEvent == null) || !(activity.selectedMemberEvent!!.discounts > 0)) {
                if (activity.selectedMemberEvent == null) {
                    T.show(activity, "请先选择会员", 2)
                } else {
                    T.show(activity, "暂无会员折扣", 2)
                }
                button?.isChecked = false
            } else {
                // The rate is applied straight away only when neither discount is positive; `and`
                // evaluates both sides, unlike `&&`.
                if (!(activity.mCouponDiscounts > 0.0) and !(activity.mPromoteDiscounts > 0.0)) {
                    activity.mVipDiscounts = activity.selectedMemberEvent!!.discounts
                    activity.calculatePrice()
                } else {
                    var str = ""
                    var closeWhat = ""
                    var needCancelCoupon = false
                    var needCancelPromoteDiscounts = false
                    if (activity.mCouponDiscounts > 0.0) {
                        needCancelCoupon = true
                        closeWhat = "优惠券"
                    }
                    if (activity.mPromoteDiscounts > 0.0) {
                        // With both a coupon and a promotion active, the message names "其他"
                        // (other) instead of a single kind.
                        closeWhat = if (closeWhat.isBlank()) "活动" else "其他"
                        needCancelPromoteDiscounts = true
                    }
                    str = "会员折扣不能与${closeWhat}优惠共享，确定要使用会员折扣？"
                    XPopup.Builder(activity).asConfirm("提示", str, null, null, {
                        if (needCancelCoupon) {
                            activity.mCouponDiscounts = 0.0
                            activity.mCouponInfo = null
                        }
                        if (needCancelPromoteDiscounts) {
                            activity.mPromoteDiscounts = 0.0
                            activity.mPromotes.clear()
                        }
                        activity.mVipDiscounts = activity.selectedMemberEvent!!.discounts
                        activity.calculatePrice()
                    }, {
                        // Declining turns switch_btn off, so mVipDiscounts is not set to the
                        // member rate.
                        activity.findViewById<Switch>(R.id.switch_btn).isChecked = false
                    }, false).show()
                }
            }
        } else {
            // Turning the switch off with no member selected only shows the message; mVipDiscounts
            // is left unchanged.
            if (activity.selectedMemberEvent == null) {
                T.show(activity, "请先选择会员", 2)
            } else {
                // An applied rate is written back to the member before resetting, e.g. rate 0.9
                // stays on discounts while mVipDiscounts becomes 1.0.
                if (activity.mVipDiscounts != 1.0) {
                    activity.selectedMemberEvent!!.discounts = activity.mVipDiscounts
                }
                // 1.0 means no member discount is applied
                activity.mVipDiscounts = 1.0
                activity.calculatePrice()
            }
        }
    }
}
