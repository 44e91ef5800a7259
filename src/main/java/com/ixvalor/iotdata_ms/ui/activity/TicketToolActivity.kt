/*
 * Shows three tiles that each open TicketListActivity, passing 1 for the voucher tile, 2 for the
 * coupon tile and 3 for the exchange tile under the bundle key "type".
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.IntentUtils

class TicketToolActivity: BaseActivity() {
    override val contentViewLayout: Int =R.layout.activity_ticket_tool

    override fun initContent() {
        super.initContent()
        findViewById<ConstraintLayout>(R.id.clVoucher).setOnClickListener(View.OnClickListener {
            toListActivity(1)
        })
        findViewById<ConstraintLayout>(R.id.clCoupon).setOnClickListener(View.OnClickListener {
            toListActivity(2)
        })
        findViewById<ConstraintLayout>(R.id.clExchange).setOnClickListener(View.OnClickListener {
            toListActivity(3)
        })
    }

    private fun toListActivity(type:Int){
        // A fresh bundle is built on every tap, so each launch carries only its own type.
        val bundle = Bundle()
        bundle.putInt("type",type)
        IntentUtils.skipActivity(this,TicketListActivity::class.java,bundle)
    }
}
