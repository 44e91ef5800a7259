/*
 * Lists the current member's coupons on a single-choice screen built on BaseRvActivity. initView
 * reads the id extra before the base setup runs, and getData passes that id with mPage to HwsjApi,
 * handing results to the base callback. initViewHolder formats each coupon's value by coupon_type,
 * and onItemClick keeps exactly one item's is_check set. The bottom button shows a toast and
 * closes the screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.pojo.MemberCouponListBean
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.toSizeSpan

class OrderChooseTicket : BaseRvActivity<MemberCouponListBean>() {
    private var mId:Int =0
    override fun initView() {
        // Falls back to -1 when the screen is opened without an "id" extra; start() always
        // supplies one.
        mId =intent.getIntExtra("id",-1)
        super.initView()
        findViewById<TitleBar>(R.id.titlebar).setRightImage(getDrawable(R.mipmap.ic_sm01))
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                T.show(this@OrderChooseTicket, "扫码", 2)
            }
        })
        findViewById<RelativeLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        val inflateBottom = View.inflate(this, R.layout.bottom_use_ticket, null)
        findViewById<RelativeLayout>(R.id.bottom_layout).addView(inflateBottom)
        // The button is looked up inside bottom_layout because it only exists after
        // bottom_use_ticket has been inflated and added there just above.
        val btnSubmit = findViewById<RelativeLayout>(R.id.bottom_layout)
            .findViewById<Button>(com.ixvalor.iotdata_durex.R.id.btnSubmit)
        btnSubmit.text = "确定使用"
        btnSubmit.click {
            T.show(this@OrderChooseTicket, "确定使用", 2)
            finish()
        }
    }

    override fun initRvSetting() {

    }
    override fun getData() {
        HwsjApi.getMemberCouponList(mPage, 1, mId, callBack = mBaseRequestCallBack)
    }
    override fun initViewHolder(helper: BaseViewHolder, item: MemberCouponListBean) {
        val valueStr = StringBuilder()
        valueStr.append(item.discount_value)
        val resId: Int
        val spanText: SpannableString
        // Each branch picks the type icon and builds the styled value text shown in tvContent; any
        // type other than 1 or 2 shows the raw value at normal size.
        when (item.coupon_type) {
            1 -> {
                resId = R.mipmap.ic_dai
                valueStr.insert(0, "¥")
                // drop the decimal part when the value ends with 0
                if (valueStr.last().toString() == "0") {
                    val point: Char? = valueStr.firstOrNull { it.toString() == "." }
                    if (point != null) {
                        valueStr.delete(valueStr.indexOf(point.toString()), valueStr.length)
                    }
                }
                val str = valueStr.toString()
                // The sizing is applied in two passes on the same text: the range 0..1 uses scale
                // 0.7, then 1..length uses scale 1.2.
                val replaceStr1 = str.toSizeSpan(0..1, 0.7.toFloat())
                spanText = replaceStr1.toSizeSpan(1..valueStr.length, 1.2.toFloat())
            }
            2 -> {
                resId = R.mipmap.ic_zhe
                valueStr.append("折")
                val str = valueStr.toString()
                // The discount text gets 0.8 over 1..length first, then 1.2 over 0..1.
                val replaceStr1 = str.toSizeSpan(1..valueStr.length, 0.8.toFloat())
                spanText = replaceStr1.toSizeSpan(0..1, 1.2.toFloat())
            }
            else -> {
                resId = R.mipmap.ic_dui
                val str = valueStr.toString()
                // An empty value skips toSizeSpan, since str.indices would be an empty range, and
                // is wrapped as a plain SpannableString instead.
                spanText = if (str.isNotEmpty())
                    str.toSizeSpan(str.indices, 1.toFloat())
                else
                    SpannableString(str)
            }
        }
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.title)
            .setText(com.ixvalor.iotdata_durex.R.id.tvTime, "${item.start_time} - ${item.end_time}")
            .setText(com.ixvalor.iotdata_durex.R.id.tvContent, spanText)
            .setText(com.ixvalor.iotdata_durex.R.id.tvTips, "")
            .setText(com.ixvalor.iotdata_durex.R.id.tvRules, item.threshold)
            .setText(R.id.tvRemainCount, "剩余：1张")
            .setImageResource(com.ixvalor.iotdata_durex.R.id.ivTicketType, resId)
        // Color.parseColor throws IllegalArgumentException if item.color is not a color string it
        // recognises.
        helper.getView<ImageView>(R.id.ivTicketColor).setColorFilter(Color.parseColor(item.color))
        helper.getView<CheckBox>(R.id.cbTicket).isChecked = item.is_check
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_check_ticket_item
    }

    override fun getTitleText(): String {
        return "当前会员优惠券"
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<MemberCouponListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<MemberCouponListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Clicking the item that is already checked does nothing, so a selection can be moved but
        // never cleared. For example, clicking row 2 while row 0 is checked clears every flag,
        // sets row 2 and redraws the list.
        if (!adapter.data[position].is_check) {
            adapter.data.forEach {
                it.is_check = false
            }
            adapter.data[position].is_check = true
            adapter.notifyDataSetChanged()
        }
    }
    companion object {
        fun start(c:Context,id:Int) {
            // The "id" extra set here is the one initView reads into mId.
            c.startActivity(Intent(c,OrderChooseTicket::class.java).putExtra("id",id))
        }
    }
}
