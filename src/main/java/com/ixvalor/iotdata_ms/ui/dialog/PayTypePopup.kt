/*
 * Bottom sheet that shows the price to two decimals (5.5 becomes ￥5.50) and reports the chosen
 * payment type as a code through confirmListener; it never dismisses itself when a type is chosen,
 * so the listener has to.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.popup_pay_type.view.*
import java.text.DecimalFormat

class PayTypePopup(val c: Context, val price: Double,val charge: Double) :
    BottomPopupView(c) {

    var confirmListener: ((Int) -> Unit)? = null//0现金1支付宝2微信3银行卡4储蓄卡

    override fun getImplLayoutId(): Int {
        return R.layout.popup_pay_type
    }

    override fun onCreate() {
        super.onCreate()
        tvPrice.text = "￥" + DecimalFormat("0.00").format(price)
        tvCancel.click {
            dismiss()
        }
        tvCharge.click {
            // Stored value must cover the full price: with price 10.00 and charge 9.99 a toast is
            // shown and no code is sent, while equal amounts pass.
            if (charge < price) {
                T.show(c, "储值不足，请选择其他方式", 3)
            } else {
                confirmListener?.invoke(4)
            }
        }
        tvAlipay.click {
            confirmListener?.invoke(1)
        }
        tvWechat.click {
            confirmListener?.invoke(2)
        }
        tvCash.click {
            confirmListener?.invoke(0)
        }
        tvCard.click {
            confirmListener?.invoke(3)
        }
    }

}
