/*
 * Submits the order on click. When no member is selected, it first asks for confirmation.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.lxj.xpopup.XPopup

internal class SubmitOrderClickListener(private val activity: OrderResultActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (activity.selectedMemberEvent == null) {
            // The message asks whether to check out without choosing a member; submitOrder runs
            // only if the user confirms.
            XPopup.Builder(activity).asConfirm("提示", "确定不选择会员结账么?", {
                activity.submitOrder()
            }).show()
        } else {
            activity.submitOrder()
        }
    }
}
