/*
 * Handles the recharge button. Without a selected member, it only shows a warning. Otherwise it
 * opens a recharge-amount popup, and on confirm it sends the amount to HwsjApi.updateRechargeInfo
 * for that member. On success the popup closes and the local balance grows by the amount. On
 * error, handleThrowable runs and the popup stays open.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.ui.widget.RechargeAddPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.lxj.xpopup.XPopup

/**
 * @description: 预充值点击dialog
 */
class RechargeClickListener(private val activity: OrderResultActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (activity.selectedMemberEvent == null) {
            T.show(activity, "请先选择会员", 2)
        } else {
            val popup = XPopup.Builder(activity).autoOpenSoftInput(true)
                    .asCustom(RechargeAddPopup(activity)) as RechargeAddPopup
            popup.confirmListener = { price ->
                HwsjApi.updateRechargeInfo(price, "充值", activity.selectedMemberEvent!!.id, object : RequestCallBack<String>() {
                    override fun onSuccess(entity: String?, message: String) {
                        popup.dismiss()
                        // The local balance only changes after the server reports success, and the
                        // label is rewritten from it right after.
                        activity.mSurplus += price  //充值成功增加余额
                        activity.findViewById<TextView>(R.id.surplusValue).text = activity.mSurplus.toString()
                        T.show(activity, "充值成功", 1)
                    }

                    override fun onError(exception: Throwable) {
                        exception.handleThrowable(activity)
                    }
                })
            }
            popup.show()
        }
    }
}
