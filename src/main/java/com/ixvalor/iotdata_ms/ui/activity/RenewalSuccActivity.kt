/*
 * Shows the order number, amount paid and payment channel that start puts in the intent, and
 * closes when the finish button is tapped.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.click

import kotlinx.android.synthetic.main.activity_renewal_succ.*

class RenewalSuccActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_renewal_succ

    companion object {
        fun start(c: Context, orderNo: String, price: String, type: Int) {
            c.startActivity(Intent(c, RenewalSuccActivity::class.java)
                    .putExtra("orderNo", orderNo)
                    .putExtra("price", price)
                    .putExtra("type", type))
        }
    }

    override fun initContent() {
        super.initContent()
        tvOrderCode.text ="订单编号："+ intent.getStringExtra("orderNo")
        tvOrderPrice.text = "实付金额：￥" + intent.getStringExtra("price")
        // A type of 0 shows Alipay and any other value shows WeChat, matching payType in
        // RenewalActivity; a missing extra also reads as 0.
        tvOrderType.text = "支付方式：" + if (intent.getIntExtra("type", 0) == 0) "支付宝" else "微信"
        btnFinish.click {
            finish()
        }
    }
}
