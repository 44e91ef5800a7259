/*
 * Builds the discount-selection popup for the order result screen, anchored under its title bar.
 * The popup callbacks switch the title bar's right text to "收起" while the popup is shown and back
 * to "选择优惠" once it is dismissed, and its back-press hook returns true. When a discount is picked,
 * the value is stored on the activity. Any manually changed item prices are restored, and then the
 * order total is recalculated.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.widget.OrderChooseDiscountsPopup
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ChooseDiscountsPopupFactory(private val activity: OrderResultActivity) : () -> OrderChooseDiscountsPopup {
    override fun invoke(): OrderChooseDiscountsPopup {
        val popup = XPopup.Builder(activity).setPopupCallback(object : SimpleCallback() {

            override fun onDismiss(popupView: BasePopupView) {
                activity.findViewById<TitleBar>(R.id.titlebar).setRightText("选择优惠")
            }

            override fun onShow(popupView: BasePopupView) {
                activity.findViewById<TitleBar>(R.id.titlebar).setRightText("收起")
            }

            override fun onBackPressed(popupView: BasePopupView): Boolean {
                return true
            }
        }).atView(activity.findViewById<TitleBar>(R.id.titlebar)).asCustom(
                OrderChooseDiscountsPopup(activity,
                        activity.discountInfo)) as OrderChooseDiscountsPopup
        popup.discountSelectedCallback = { bean ->
            val discount = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(bean.discount!!.toDouble() / 10).toDouble()
            activity.mOrderDiscounts = discount
            if(activity.hasChangePrice)
                //选择优惠后还原单品价格
                activity.resetGoodsPrice()
            activity.calculatePrice()
        }
        return popup
    }
}
