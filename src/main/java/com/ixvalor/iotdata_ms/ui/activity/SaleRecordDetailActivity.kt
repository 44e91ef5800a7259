/*
 * Shows the detail of one sale record. The record id and a type flag come from the intent. The
 * data is fetched through HwsjApi with a lazily built callback, which fills the header fields, a
 * goods list (SaleGoodsAdapter) and an expandable discount list (PromoteListViewAdapter). Type 0
 * is a normal order and shows the print button and the whole-order return action; type 1 is a
 * refunded order and hides both. The activity registers on EventBus in initView and unregisters in
 * onDestroy. A SaleRecordRefreshEvent switches id and type and reloads, so id, type and
 * orderDetail are shared, changing state.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.SaleRecordDetail
import com.ixvalor.iotdata_ms.pojo.event.SaleRecordRefreshEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical

import com.lxj.xpopup.XPopup

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_sales_record.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SaleRecordDetailActivity : BaseActivity() {
    /**
     * Record to load; it stays 0 when the extra is missing and is replaced by the id carried by a
     * refresh event.
     */
    private var id: Int = 0
    companion object {
        /**
         * The "id" and "type" extras are read back under the same keys in initView.
         */
        fun start(c: Context, id: Int,type:Int) {
            c.startActivity(Intent(c, SaleRecordDetailActivity::class.java)
                    .putExtra("id",id)
                    .putExtra("type",type))
        }
    }

    override val contentViewLayout: Int
        get() = R.layout.activity_sales_record

    private lateinit var mAdapter: SaleGoodsAdapter

    /**
     * The last response from a successful request, or null before the first one; the print and
     * return actions do nothing while it is null.
     */
    var orderDetail: SaleRecordDetail? = null
    //0：正常订单，1：已退款订单
    private var type: Int = 0
    override fun initView() {
        type = intent.getIntExtra("type", 0)
        // Both extras are read before getData runs, because the request and initHeader use these
        // fields.
        id = intent.getIntExtra("id", 0)
        super.initView()
        // Paired with unregister in onDestroy; without that, the bus would keep a reference to
        // this activity after it closes.
        EventBus.getDefault().register(this)

        // Initial visibility only; initHeader sets the same views again once data arrives, using
        // the possibly updated type.
        if(type==0){
            bottom_layout.visibility = View.VISIBLE
            titlebar.rightView.visibility = View.VISIBLE
        }else{
            titlebar.rightView.visibility = View.GONE
            bottom_layout.visibility = View.GONE
        }
        btnSubmit.click {
            //调用打印机，打印小票
            val detail = orderDetail ?: return@click
            // The whole detail goes to OrderPrintActivity as one serialized string.
            val jsonStr = CommonUtils.getJsonStr(detail)
            OrderPrintActivity.start(this,jsonStr)
        }
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                // The confirm dialog opens only once a detail is loaded; confirming passes its
                // order number to GoodsRejectActivity.
                orderDetail?.apply {
                    XPopup.Builder(this@SaleRecordDetailActivity).asConfirm("提示", "确定要整单退货吗？"
                    ) {
                        val order_no = (orderDetail as SaleRecordDetail).order_no
                        GoodsRejectActivity.start(this@SaleRecordDetailActivity, order_no)
                    }.show()
                }
            }

        })
        // The adapter is assigned before getData because the callback's onSuccess calls
        // mAdapter.setNewData, and an unassigned lateinit field would throw.
        mAdapter = SaleGoodsAdapter()
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    //退货成功之后，刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStatus(event: SaleRecordRefreshEvent) {
        // After a successful return, the page switches to the record in the event and forces type
        // 1, so initHeader draws the refunded layout; MAIN mode keeps the view updates on the main
        // thread.
        id = event.id
        type = 1
        getData()
    }

    private fun getData() {
        // Each call sends a new request; the callback shows the loading state first.
        HwsjApi.getSaleRecordDetail(id, mRequestCallBack)
    }

    /**
     * 头部表格数据填充
     */
    fun initHeader(entity: SaleRecordDetail) {
        actualPrice.text = "￥" + entity.actual_payment_amount
        sumPrice.text = "￥" + entity.goods_total_amount
        // Discount amounts are formatted to two decimals, e.g. 3.5 becomes "-￥3.50", while the
        // payment and total amounts are appended unformatted.
        cutPrice.text = "-￥" + DecimalFormat("0.00").format(entity.order_discount_cut)
        memberCutPrice.text = "-￥" + DecimalFormat("0.00").format(entity.member_preferential)
        storeName.text = entity.store_name
        time.text = CommonUtils.formatDate(entity.createdAt)
        tvOrderCode.text = entity.order_no
        tvGuide.text = entity.ba_name
        tvPhone.text = entity.phone

        // For type 1, the pay-type row is relabelled as the refund method, the cashier row shows
        // the previous order number, and the memo and actions are hidden; the else branch restores
        // them all.
        when (type) {
            1 -> {
                orderType.text = "退款成功"
                tvPayType.text = "退款方式"
                tvCheckerText.text = "前置订单号"
                tvChecker.text = entity.previous_order_no
                memoText.visibility = View.GONE
                memo.visibility = View.GONE
                titlebar.rightView.visibility = View.GONE
                bottom_layout.visibility = View.GONE
            }
            else -> {
                orderType.text = "实际收款"
                tvPayType.text = "支付方式"
                tvCheckerText.text = "收银员"
                tvChecker.text = entity.cashior_name
                memoText.visibility = View.VISIBLE
                memo.visibility = View.VISIBLE
                bottom_layout.visibility = View.VISIBLE
                titlebar.rightView.visibility = View.VISIBLE
            }
        }

        // Payment codes 0 to 4 have their own labels; any other code, e.g. 7, shows "其他".
        payType.text = when (entity.payment_type) {
            0 -> "现金"
            1 -> "支付宝"
            2 -> "微信"
            3 -> "银行卡"
            4 -> "储值"
            else -> "其他"
        }
        // A discount of 0 or below is shown as 10折, i.e. full price; 8.5 shows as "（8.5折）".
        val discount = if (entity.order_discount > 0) entity.order_discount else 10.0
        cutType.text = Html.fromHtml("整单折扣：<font color=red>（" + discount + "折）</font>")
        tvCustomer.text = entity.member_name
        memo.text = entity.remark
        val actual_payment_amount_cut =
            DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(entity.amount_payable.toDouble() - entity.actual_payment_amount.toDouble()).toDouble()
        manualCut.text =
            if (actual_payment_amount_cut >= 0) "-￥" + actual_payment_amount_cut else "+￥" + -actual_payment_amount_cut

        // Two group rows, promotion total then coupon total; their order must match the child
        // lists added below.
        val list = arrayListOf<IdName>()
        list.add(IdName(0, "活动折扣", entity.promotion_cut.toString()))
        list.add(IdName(1, "优惠券折扣", entity.coupon_cut.toString()))
        val mChildList = arrayListOf<List<IdName>>()

        val mGroupList = arrayListOf<IdName>()
        // Each promotion detail becomes one child row; a null or empty list leaves that group with
        // no children.
        if (!entity.promotion_details.isNullOrEmpty()) {
            entity.promotion_details.forEachIndexed { index, details ->
                mGroupList.add(
                    IdName(
                        index,
                        details.promotion_name,
                        details.cut_price.toString()
                    )
                )
            }
        }
        val couponGroupList = arrayListOf<IdName>()
        if (!entity.coupon_details.isNullOrEmpty()) {
            entity.coupon_details.forEachIndexed { index, details ->
                couponGroupList.add(
                    IdName(
                        index,
                        details.coupon_name,
                        details.cut_price.toString()
                    )
                )
            }
        }
        // Index 0 holds promotions and index 1 holds coupons, matching the group positions that
        // getChildrenCount and getChild index by.
        mChildList.apply {
            add(mGroupList)
            add(couponGroupList)
        }
        // A new adapter is built on every load and replaces the previous one.
        promoteListView.setAdapter(PromoteListViewAdapter(this, list, mChildList))
    }


    /**
     * 商品列表
     */
    class SaleGoodsAdapter :
        BaseQuickAdapter<SaleRecordDetail.OrderItemsBean, BaseViewHolder>(R.layout.item_sale_goods) {
        /**
         * Each row shows the name, the count, the original price (struck through) and the amount
         * actually paid.
         */
        override fun convert(helper: BaseViewHolder, item: SaleRecordDetail.OrderItemsBean?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.name, item!!.item_name)
                .setText(com.ixvalor.iotdata_durex.R.id.num, "x" + item.item_count)
                .setText(com.ixvalor.iotdata_durex.R.id.price, "￥" + item.original_price)
                .setText(com.ixvalor.iotdata_durex.R.id.cutPrice, "￥" + item.payment_amount)
            // Assigning flags replaces all paint flags with strike-through only; it is set on
            // every bind because views are reused.
            helper.getView<TextView>(com.ixvalor.iotdata_durex.R.id.price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            helper.getView<ImageView>(R.id.head).loadImage(item.image)
            // All three labels are hidden on every bind.
            helper.setVisible(R.id.label1, false)
                .setVisible(R.id.label2, false)
                .setVisible(com.ixvalor.iotdata_durex.R.id.label3, false)
        }

    }


    /**
     * 活动折扣、优惠券折扣的分组列表
     */
    class PromoteListViewAdapter(
        val c: Context,
        private val groupList: List<IdName>,
        private val childList: List<List<IdName>>
    ) : BaseExpandableListAdapter() {
        /**
         * Caches the arrow, title and price views; group and child rows inflate the same layout,
         * so both use this holder.
         */
        class GroupViewHolder(view: View) {
            var arrow: ImageView
            var title: TextView
            var price: TextView

            init {
                arrow = view.findViewById(R.id.arrow)
                title = view.findViewById(R.id.title)
                price = view.findViewById(R.id.price)
            }
        }

        override fun getGroup(groupPosition: Int): IdName {
            return groupList[groupPosition]
        }

        /**
         * Reuses convertView when given and reads its holder from the tag. An expanded group hides
         * its total (its children show the amounts) and uses the jiao02 arrow; a collapsed group
         * shows the total and jiao01.
         */
        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            var convertView: View? = convertView
            var holder: GroupViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(c).inflate(R.layout.item_order_promote, parent, false)
                holder = GroupViewHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as GroupViewHolder
            }
            holder.title.text = groupList[groupPosition].name
            holder.price.text = "-￥" + groupList[groupPosition].sub
            if (isExpanded) {
                holder.arrow.setImageResource(R.mipmap.jiao02)
                holder.price.visibility = View.INVISIBLE
            } else {
                holder.arrow.setImageResource(R.mipmap.jiao01)
                holder.price.visibility = View.VISIBLE
            }
            // Group rows always show the arrow; child rows hide it.
            holder.arrow.visibility = View.VISIBLE
            return convertView!!
        }

        /**
         * Child rows reuse the group layout, filled from childList at the group and child
         * positions, with the arrow hidden.
         */
        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            var convertView = convertView
            var holder: GroupViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(c).inflate(R.layout.item_order_promote, parent, false)
                holder = GroupViewHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as GroupViewHolder
            }
            holder.title.text = childList[groupPosition][childPosition].name
            holder.price.text = "-￥" + childList[groupPosition][childPosition].sub
            holder.arrow.visibility = View.INVISIBLE
            return convertView!!
        }

        /**
         * childList is indexed by group position, so it needs one entry per group.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            return childList[groupPosition].size
        }

        override fun getChild(groupPosition: Int, childPosition: Int): IdName {
            return childList[groupPosition][childPosition]
        }

        override fun getGroupCount(): Int {
            return groupList.size
        }

        /**
         * Ids are the positions themselves.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        /**
         * Child rows cannot be selected, so tapping them does nothing.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

    }

    /**
     * Built lazily, on the first getData call from initView, so it is created after the views it
     * touches exist.
     */
    private val mRequestCallBack: RequestCallBack<SaleRecordDetail> by lazy {
        object : RequestCallBack<SaleRecordDetail>() {
            override fun onStart() {
                stateview.showLoading()
            }

            override fun onSuccess(
                entity: SaleRecordDetail?,
                message: String
            ) {
                // orderDetail is replaced even by a null entity, which disables the print and
                // return actions again.
                orderDetail = entity
                entity?.apply {
                    initHeader(entity)
                }

                // A null or empty item list shows the empty state, even though the header may
                // already be filled; otherwise the items go to the goods adapter.
                if (entity?.order_items.isNullOrEmpty()) {
                    stateview.showEmpty()
                } else {
                    mAdapter.setNewData(entity?.order_items)
                    stateview.showContent()
                }
            }

            override fun onError(exception: Throwable) {
                // The error goes to handleThrowable, then the retry state is shown.
                handleThrowable(exception, this@SaleRecordDetailActivity)
                stateview.showRetry()
            }
        }
    }
}
