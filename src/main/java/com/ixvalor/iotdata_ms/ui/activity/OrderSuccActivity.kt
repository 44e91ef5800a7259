/*
 * Shows the order-success screen with the paid amount, and lets the user open the sale record
 * detail for the order or go back. Callers launch it through start, which passes the order id and
 * price as the "id" and "price" extras.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.click

/**
 * 下单成功
 */
class OrderSuccActivity : BaseActivity() {
    override val contentViewLayout = R.layout.activity_order_succ

    override fun initView() {
        super.initView()
        // A missing price extra shows 0.0. The Double is printed as is, so 8.5 appears as ￥8.5,
        // not ￥8.50.
        findViewById<TextView>(R.id.tvTips).text = "￥${intent.getDoubleExtra("price", 0.0)}"
        findViewById<Button>(R.id.btnPrint).click {
            // A missing id extra falls back to 0.
            SaleRecordDetailActivity.start(this,intent.getIntExtra("id", 0),0)
        }
        findViewById<Button>(R.id.btnContinue).click {
            finish()
        }
    }

    companion object {
        fun start(c: Context, id: Int,price:Double) {
            c.startActivity(Intent(c, OrderSuccActivity::class.java).putExtra("id", id).putExtra("price",price))
        }
    }
}
