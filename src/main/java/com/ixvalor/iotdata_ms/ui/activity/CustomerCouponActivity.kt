/*
 * Shows one member's coupons as a list under a three-tab header. Selecting a tab resets paging and
 * asks HwsjApi for that tab's coupons, and initViewHolder formats each row. The member id arrives
 * in the "id" extra set by start. mCurrentPage holds the selected tab, numbered from 1. It is sent
 * as the list filter and is checked again when rows are bound, so rows shown while tab 2 is
 * selected are greyed and stamped.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.pojo.MemberCouponListBean
import com.ixvalor.iotdata_ms.utils.toSizeSpan
import com.google.android.material.tabs.TabLayout

class CustomerCouponActivity : BaseRvActivity<MemberCouponListBean>() {
    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
    }

    /**
     * Member id from the intent, or -1 when the activity was started without the "id" extra.
     */
    private var mId: Int = 0
    /**
     * Selected tab as a 1-based filter; starts at 1, matching the first tab.
     */
    private var mCurrentPage: Int = 1
    override fun initView() {
        mId = intent.getIntExtra("id", -1)
        super.initView()
        val headerView = View.inflate(this, R.layout.item_customer_coupon_header, null)
        val tabLayout = headerView.findViewById<TabLayout>(R.id.tablayout)
        tabLayout.addTab(tabLayout.newTab().setText("未使用"))
        tabLayout.addTab(tabLayout.newTab().setText("已失效"))
        tabLayout.addTab(tabLayout.newTab().setText("已赠送"))
        // The header is added to the base container and also passed to addLayout with ADD_TO_TOP,
        // which places it at the top.
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addLayout(headerView,ADD_TO_TOP)
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Cancels the pending request before the list is cleared, so a reply for the
                // previous tab should not land in the new one.
                mBaseRequestCallBack.cancelRequest()
                // Tab positions 0..2 become filters 1..3, so the second tab gives 2; the !! throws
                // if the listener gets a null tab.
                mCurrentPage = tab?.position!!.plus(1)
                // Paging restarts from the first page for the new filter.
                mPage = 1
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                showEmpty()
                showProgressDialog("加载中...")
                getData()
            }
        })

    }

    override fun getData() {
        // mPage selects the page and mCurrentPage the tab filter.
        HwsjApi.getMemberCouponList(mPage, mCurrentPage, mId, callBack = mBaseRequestCallBack)
    }

    override fun initViewHolder(helper: BaseViewHolder, item: MemberCouponListBean) {
        val sb = StringBuilder()
        sb.append(item.discount_value)
        var sp: SpannableString
        var ticketIcon: Int
        // Type 1, with discount 20, gives "¥20": the sign at 0.7 size and "20" at 1.2. Type 2,
        // with 8, gives "8折": the last character at 0.8 and the rest at 1.2. Other types keep the
        // plain value at normal size.
        when (item.coupon_type) {
            1 -> {
                sb.insert(0, "¥")
                ticketIcon = R.mipmap.ic_dai
                sp = sb.toString()
                    .toSizeSpan(IntRange(0, 1), 0.7f)
                    .toSizeSpan(IntRange(1, sb.length), 1.2f)
            }
            2 -> {
                sb.append("折")
                ticketIcon = R.mipmap.ic_zhe
                sp = sb.toString()
                    .toSizeSpan(IntRange(sb.length - 1, sb.length), 0.8f)
                    .toSizeSpan(IntRange(0, sb.length - 1), 1.2f)
            }
            else -> {
                ticketIcon = R.mipmap.ic_dui
                // An empty value gets no span, since sb.indices would be an empty range.
                sp = if (sb.isNotEmpty()) sb.toString().toSizeSpan(sb.indices, 1f)
                else SpannableString(sb)
            }
        }
        helper.setGone(R.id.giving, false)
                .setGone(R.id.line,false)
                .setText(R.id.tvTitle, item.title)
                .setText(R.id.tvTime, "")
                .setText(R.id.tvContent, sp)
                .setText(R.id.tvRules, item.threshold)
                .setText(R.id.tvRemainCount, item.effective)
                .setImageResource(R.id.ivTicketType, ticketIcon)
                .setImageResource(R.id.couponType, if (item.channel == 1) R.mipmap.mendianquan else R.mipmap.shangchengquan)
        // Tab 2 rows tint the ticket grey and show a stamp picked by status 2, 3 or 6. Rows on
        // other tabs hide the stamp and use the coupon's own colour.
        if(mCurrentPage==2){
            helper.setGone(R.id.invalid_img, true)
            helper.getView<ImageView>(R.id.ivTicketColor).setColorFilter(Color.parseColor("#E0E0E0"))
            when(item.status){
                2 -> helper.setImageResource(R.id.invalid_img,R.mipmap.yhq_overdue)
                3 -> helper.setImageResource(R.id.invalid_img,R.mipmap.yhq_used)
                6 -> helper.setImageResource(R.id.invalid_img,R.mipmap.yzf)
            }
        }else{
            helper.setGone(R.id.invalid_img, false)
            // parseColor throws IllegalArgumentException if item.color is not a valid colour
            // string.
            helper.getView<ImageView>(R.id.ivTicketColor).setColorFilter(Color.parseColor(item.color))
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.item_giving_coupon
    }

    override fun getTitleText(): String {
        return "优惠券"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<MemberCouponListBean, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<MemberCouponListBean, BaseViewHolder>, view: View, position: Int) {
    }

    companion object {
        /**
         * Opens the screen for a member; the id becomes the "id" extra read in initView.
         */
        fun start(c: Context, id: Int) {
            c.startActivity(Intent(c, CustomerCouponActivity::class.java).putExtra("id", id))
        }
    }
}
