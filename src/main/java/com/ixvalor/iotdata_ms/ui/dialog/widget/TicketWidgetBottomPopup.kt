/*
 * Displays ContentTicket coupons in a bottom sheet at most 70% of the screen tall. onCreate
 * attaches a TicketsAdapter to the vertical recycler view with dividers, hands it the constructor
 * list and switches statusView to its content state. The close icon dismisses the sheet. Each
 * row's value text, tint, threshold rule, coupon icon and validity wording come from the ticket's
 * own fields.
 */
package com.ixvalor.iotdata_ms.ui.dialog.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ContentTicket
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.dialog_tickets.view.*

class TicketWidgetBottomPopup(val c: Context, val list: ArrayList<ContentTicket>) : BottomPopupView(c) {

    private lateinit var mAdapter: TicketsAdapter

    override fun onCreate() {
        super.onCreate()
        mAdapter = TicketsAdapter(c)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(list)
        statusView.showContent()
        ivClose.click {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tickets
    }

    override fun getMaxHeight() = (XPopupUtils.getScreenHeight(context) * .7f).toInt()

    // Declared as a nested class, not inner, so it holds no reference to the popup and reads only
    // the row item.
    class TicketsAdapter(val c: Context) :
        BaseQuickAdapter<ContentTicket, BaseViewHolder>(R.layout.item_tickets) {
        override fun convert(helper: BaseViewHolder, item: ContentTicket) {
            // coupon_type 1 shows the price, 2 shows the discount with the 折 suffix, and 3 shows a
            // fixed exchange label. Any other value sets no text on tvContent here.
            when {
                item!!.coupon_type == 1 -> {
                    helper.setText(R.id.tvContent, "¥ ${item.price}")
                }
                item.coupon_type == 2 -> {
                    helper.setText(R.id.tvContent, "${item.discount} 折")
                }
                item.coupon_type == 3 -> {
                    helper.setText(R.id.tvContent, "兑换券")
                }
            }
            val view = helper.getView<ImageView>(R.id.ivTicketColor)
            // color must be a string that Color.parseColor accepts, such as #RRGGBB. The resulting
            // single-color tint recolors the ticket image.
            view.imageTintList = ColorStateList.valueOf(Color.parseColor(item.color))
            helper.setText(R.id.tvTitle, item.title)
                .setText(
                    R.id.tvRules,
                    if (item.is_threshold == 1) "满${item.use_threshold}元可用" else "无使用门槛"
                )
                .setImageResource(
                    R.id.couponType,
                    if (item.type == "1") R.mipmap.shangchengquan else R.mipmap.mendianquan
                )
            // effective_type 2 counts validity from the time of claiming. A delay of 0 uses the
            // same-day wording. Otherwise, for example, delay 3 and effective_day 30 produce text
            // saying it takes effect after 3 days and is valid for 30 days. Any other type shows
            // the fixed start_time to end_time range.
            if (item.effective_type == 2) {
                if (item.effective_delay_day == 0) {
                    helper.setText(R.id.tvTime, "领取后当天生效 有效期${item.effective_day}天")
                } else {
                    helper.setText(
                        R.id.tvTime,
                        "领取后${item.effective_delay_day}天生效 有效期${item.effective_day}天"
                    )
                }
            } else {
                helper.setText(R.id.tvTime, "有效期 ${item.start_time} 至 ${item.end_time}")
            }
        }
    }
}
