/*
 * Shows a centered popup listing the coupon tickets for one object, fetched by id and type through
 * HwsjApi. onCreate builds the list, starts the request and drives the StateView through loading,
 * content or retry. TicketsAdapter turns each ContentTicket into a row, choosing its amount text,
 * usage rule, icon and validity text from the ticket's type fields.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ContentTicket
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.CenterPopupView

class TicketsCenterPopup(
    val c: Context,
    val object_id: Int,
    val object_type: String
) : CenterPopupView(c) {

    /**
     * Assigned in onCreate before the request starts, so the callbacks below always find it set.
     */
    private lateinit var mAdapter: TicketsAdapter;

    override fun onCreate() {
        super.onCreate()

        mAdapter = TicketsAdapter(c)
        findViewById<RecyclerView>(R.id.recyclerView).vertical()
        findViewById<RecyclerView>(R.id.recyclerView).divider()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The request is issued each time onCreate runs; the popup offers no other way to reload
        // the list.
        HwsjApi.getContentTicketsLists(object_id, object_type, object : RequestCallBack<List<ContentTicket>>() {
            override fun onStart() {
                super.onStart()
                findViewById<StateView>(R.id.statusView).showLoading()
            }

            override fun onSuccess(entity: List<ContentTicket>?, message: String) {
                // A null or empty result leaves the adapter's data unchanged but still switches to
                // the content state.
                if (!(entity == null || entity.isEmpty())) {
                    mAdapter.setNewData(entity)
                }
                findViewById<StateView>(R.id.statusView).showContent()
            }

            override fun onError(exception: Throwable) {
                // A failed request shows the retry state, then passes the error to
                // handleThrowable.
                findViewById<StateView>(R.id.statusView).showRetry()
                exception.handleThrowable(c, false)
            }
        })
        findViewById<ImageView>(R.id.ivClose).click { dismiss() }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_tickets

    class TicketsAdapter(val c: Context) : BaseQuickAdapter<ContentTicket, BaseViewHolder>(R.layout.item_tickets) {
        override fun convert(helper: BaseViewHolder, item: ContentTicket?) {
            // The !! throws on a null item; coupon_type 1 shows a price, 2 a discount and 3 a
            // fixed label, and any other value sets no text.
            if (item!!.coupon_type == 1) {
                helper.setText(com.ixvalor.iotdata_durex.R.id.tvContent, "¥ ${item.price}")
            } else if (item.coupon_type == 2) {
                helper.setText(com.ixvalor.iotdata_durex.R.id.tvContent, "${item.discount} 折")
            } else if (item.coupon_type == 3) {
                helper.setText(com.ixvalor.iotdata_durex.R.id.tvContent, "兑换券")
            }
            // Color.parseColor throws IllegalArgumentException if the ticket's color string cannot
            // be parsed.
            helper.getView<ImageView>(R.id.ivTicketColor).imageTintList = ColorStateList.valueOf(Color.parseColor(item.color))

            // With is_threshold 1 and use_threshold 100 the rule reads "满100元可用"; type is compared
            // as the string "1" to pick the icon.
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.title)
                .setText(com.ixvalor.iotdata_durex.R.id.tvRules, if (item.is_threshold == 1) "满${item.use_threshold}元可用" else "无使用门槛")
                .setImageResource(R.id.couponType, if (item.type == "1") R.mipmap.shangchengquan else R.mipmap.mendianquan)

//            effective_type = 1 固定时间 开始结束时间有值
            // effective_type = 2 相对时间
            if (item.effective_type == 2) {
                // A delay of 0 shows same-day validity; a delay of 3 with effective_day 30 gives
                // "领取后3天生效 有效期30天".
                if (item.effective_delay_day == 0) {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvTime, "领取后当天生效 有效期${item.effective_day}天")
                } else {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvTime, "领取后${item.effective_delay_day}天生效 有效期${item.effective_day}天")
                }
            } else {
                // Every effective_type other than 2 falls here and shows the start and end times.
                helper.setText(com.ixvalor.iotdata_durex.R.id.tvTime, "有效期 ${item.start_time} 至 ${item.end_time}")
            }

        }
    }
}
