/*
 * Runs the checkout screen for a list of goods and a starting total passed in by Intent. It
 * applies coupon, promotion, member-rate and whole-order discounts to that total, and then posts
 * the finished order to the server. Three amounts carry the state: mSumPrice is the fixed starting
 * total, mRealPrice the amount due after discounts, and mActualPrice the amount actually
 * collected. calculatePrice rebuilds both discount lists and these amounts whenever a discount
 * field changes. Member, promotion and coupon choices arrive as EventBus events, with registration
 * in initView and removal in onDestroy. A manual price edit rescales each item's retailPrice, and
 * a new discount choice first undoes it through resetGoodsPrice.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.TextView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CalculatePriceBean
import com.ixvalor.iotdata_ms.pojo.CouponDetails
import com.ixvalor.iotdata_ms.pojo.DiscountsModel
import com.ixvalor.iotdata_ms.pojo.OrderDiscountInfo
import com.ixvalor.iotdata_ms.pojo.PromotionDetails
import com.ixvalor.iotdata_ms.pojo.SaleRecordDetail
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.event.ClearGoodsEvent
import com.ixvalor.iotdata_ms.pojo.event.MemberEvent
import com.ixvalor.iotdata_ms.pojo.event.PromoteEvent
import com.ixvalor.iotdata_ms.pojo.event.ScanResultEvent
import com.ixvalor.iotdata_ms.ui.adapter.DiscountsInfoAdapter
import com.ixvalor.iotdata_ms.ui.adapter.DiscountsTypeAdapter
import com.ixvalor.iotdata_ms.ui.adapter.OrderGoodsListAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.PayTypePopup
import com.ixvalor.iotdata_ms.ui.widget.OrderChooseDiscountsPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_order_result.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

class OrderResultActivity : BaseActivity() {
    override val contentViewLayout: Int get() = R.layout.activity_order_result


    /**
     * Shows one removable chip per active discount, keyed by type: 0 member rate, 1 coupon, 2 one
     * chip per promotion, 3 order rate. calculatePrice clears and refills it.
     */
    private val mTypeAdapter: DiscountsTypeAdapter by lazy {
        DiscountsTypeAdapter()
    }

    /**
     * Lists the goods in mData, so price edits written into those same objects appear after a
     * notify.
     */
    private val infoListAdapter: OrderGoodsListAdapter by lazy {
        OrderGoodsListAdapter()
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // Reads the ArrayList that start puts under GOODS; the goods objects are changed in place
        // by every price rescale, so mData and the item list share them.
        mData = intent.getSerializableExtra(GOODS) as MutableList<StoreGoodsListBean.GoodsStock>
        // A missing extra gives 0.0. All three amounts start equal and only separate once a
        // discount or manual edit is applied.
        val doubleExtra = intent.getDoubleExtra(PRICE, 0.0)
        mSumPrice = doubleExtra
        mRealPrice = doubleExtra
        mActualPrice = doubleExtra
        discounts_rv.vertical(3)
        discounts_rv.let { it.itemDecorationCount }
        // Puts 10dp of empty space between the discount chips.
        RecyclerViewDivider
            .with(this)
            .asSpace()
            .size(CommonUtils.dp2px(10f))
            .build()
            .addTo(discounts_rv)
        // The empty layout is what the chip list shows when calculatePrice adds no discount.
        mTypeAdapter.setEmptyView(R.layout.item_discounts_type_empty, discounts_rv)
        discounts_rv.adapter = mTypeAdapter
        info_rv.vertical()
        info_rv.adapter = mInfoAdapter
        // mSumPrice is not written again after this, so this label keeps the original total while
        // the other three labels follow later recalculations.
        sum_money.text = "¥${DecimalFormat("0.00").format(mSumPrice)}"
        real_money.text = Html.fromHtml("合计应收:<font color=red>¥${DecimalFormat("0.00").format(mRealPrice)}</font>")
        sum.text = "收款:¥${DecimalFormat("0.00").format(mRealPrice)}"
        reality_money.text = Html.fromHtml("实收:<font color=red>¥${DecimalFormat("0.00").format(mRealPrice)}</font>")
        // The member switch needs a chosen member. A member whose rate multiplier is exactly 1.0
        // has nothing to apply, so turning the switch on is refused and the toggle is flipped
        // back.
        switch_btn.setOnCheckedChangeListener { _, isChecked ->
            if (selectedMemberEvent != null) {
                if (selectedMemberEvent?.discounts == 1.0 && isChecked) {
                    T.show(this, "该会员等级无折扣", 2)
                    switch_btn.isChecked = !isChecked
                } else {
                    // The member rate itself comes and goes with the switch (and its clashes with
                    // coupons and promotions are settled) in MemberDiscountSwitchListener.
                    MemberDiscountSwitchListener(this).onCheckedChanged(switch_btn, isChecked)
                }
            } else {
                T.show(this, "请选择会员", 2)
                switch_btn.isChecked = !isChecked
            }
        }
        guide_name.text = Constants.user.name
        tvSurplus.click {
            if (selectedMemberEvent == null) {
                T.show(this, "请选择会员", 2)
            } else if (mSurplus == 0.0) {
                T.show(this, "该会员不存在储值卡", 2)
            } else {
                XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asCustom(MemberSurplusPopup(this, mSurplus))
                    .show()
            }
        }
        reality_money.click(ActualPriceClickListener(this))
        goods_info_rv.vertical().divider().adapter = infoListAdapter
        // The manual discount popup needs a chosen member as well as the operation permission
        // checked by hasOperatePermission.
        titlebar.setOnRightClickListener {
            if (selectedMemberEvent == null) {
                T.show(this, "请先选择会员", 2)
            } else if (CommonUtils.hasOperatePermission("F0026")){
                mChooseDiscountsPopup.show()
            } else T.show(this, "无此操作权限", 2)

        }
        infoListAdapter.setNewData(mData)
        // Expands each line into one entry per unit at its current retailPrice; for example, a
        // line with selectedNum 3 adds three identical entries. A count of 0 adds none. This list
        // is the goods body for the coupon and promotion price requests.
        mData.forEach {
            it.selectedNum.let { num ->
                if (num >= 1) {
                    for (index in 1..num) {
                        discountInfo.goods.add(
                            OrderDiscountInfo.GoodsForPromote(
                                it.goodsId!!,
                                it.retailPrice,
                                if (it.goodsBarCode.isNullOrBlank()) "" else it.goodsBarCode!!
                            )
                        )
                    }
                }
            }
        }
        // With no earlier edit, the popup starts from mSumPrice. After an earlier edit it starts
        // from the total less the coupon and promotion amounts, and the flag is cleared before the
        // popup opens.
        infoListAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.editPrice) {
                val item = infoListAdapter.data[position]
                var oldPrice = mSumPrice
                if (hasChangePrice) {
                    hasChangePrice = false
                    oldPrice = mSumPrice - mCouponDiscounts - mPromoteDiscounts
                }
                XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asCustom(SingleGoodsPriceEditPopup(this, item, oldPrice) { result ->
                        mActualPrice = result
                        mRealPrice = result
                        mManuelChange = 0.0
                        hasChangePrice = true
                        infoListAdapter.setNewData(mData)
                        real_money.text =
                            Html.fromHtml("合计应收:<font color=red>¥${mActualPrice}</font>")
                        sum.text = "收款:¥${mRealPrice}"
                        reality_money.text =
                            Html.fromHtml("实收:<font color=red>¥${mActualPrice}</font>")
                    }).show()
            }
        }
        choose_member.click {
            OrderChooseMembers.start(this)
        }
        // Tapping a chip removes that discount. Type 0 turns the member switch off, type 1 drops
        // the coupon, and type 3 resets the order rate to 1.0; each then recalculates.
        mTypeAdapter.setOnItemClickListener { _, _, position ->
            val discountsModel = mTypeAdapter.data[position] as DiscountsModel
            when (discountsModel.type) {
                0 -> {
                    switch_btn.isChecked = false
                    calculatePrice()
                }
                1 -> {
                    mCouponDiscounts = 0.0
                    mCouponInfo = null
                    calculatePrice()
                }
                2 -> {
                    // Removing the last promotion needs no server call and clears the amount
                    // locally. With several promotions, the server prices the remaining set again.
                    if (mPromotes.size == 1) {
                        mPromoteDiscounts = 0.0
                        mPromotes.clear()
                        calculatePrice()
                    } else {
                        mPromotes.removeAll { it.promotion_id == discountsModel.id }
                        reCalculatePromotePrice()
                    }
                }
                3 -> {
                    mOrderDiscounts = 1.0
                    calculatePrice()
                }
            }
        }
        // edit.isSelected is read before it is flipped, so every item receives the new state: an
        // unselected button opens per-item editing on all rows.
        edit.click {
            infoListAdapter.data.forEach {
                it.isOpenMember = !edit.isSelected
            }
            edit.isSelected = !edit.isSelected
            infoListAdapter.notifyDataSetChanged()
        }
        confirm.click {
            // After a per-item edit the total is already settled, so the order goes straight to
            // payment without the whole-total popup.
            if (hasChangePrice) {
                submitOrder()
            } else {
                // Starts from the current actual amount, clamped at 0.
                var oldPrice = mActualPrice
                if (oldPrice < 0.0) {
                    oldPrice = 0.0
                }
                XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .autoDismiss(false)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun beforeShow() {
                            super.beforeShow()
                            infoListAdapter.data.forEach {
                                it.isOpenMember = true
                            }
                            infoListAdapter.notifyDataSetChanged()
                        }

                        override fun beforeDismiss() {
                            super.beforeDismiss()
                            infoListAdapter.let {
                                it.data.forEach { data ->
                                    data.isOpenMember = false
                                }
                                it.notifyDataSetChanged()
                            }
                        }
                    })
                    .asCustom(SumPriceEditPopup(this, oldPrice) { event ->
                        updateGoodsPrice(0, event, mSumPrice)
                        updateManualDiscount()
                        // The total is settled: on to payment, as after a per-item edit.
                        SubmitOrderClickListener(this)(confirm)
                    }).show()
            }
        }
    }

    /**
     * Records the gap between the amount due and the amount collected as a single type-4 line. For
     * example, due 100.00 and collected 95.50 gives 4.5, shown as "-￥4.5"; collected 102 gives
     * -2.0, shown as "+￥2.0". An existing type-4 line is updated in place, otherwise one is
     * appended. A zero gap leaves any existing line unchanged.
     */
    internal fun updateManualDiscount() {
        mManuelChange = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(mRealPrice - mActualPrice).toDouble()
        if (mManuelChange != 0.0) {
            var have = false
            mInfoAdapter.data.forEachIndexed { index, item ->
                if (item.type == 4) {
                    item.discounts = if (mManuelChange > 0) "-￥$mManuelChange" else "+￥${-mManuelChange}"
                    mInfoAdapter.notifyItemChanged(index)
                    have = true
                }
            }
            if (!have) {
                mInfoAdapter.addData(
                    DiscountsModel(
                        4,
                        "${if (mManuelChange > 0) "-￥$mManuelChange" else "+￥${-mManuelChange}"}"
                    )
                )
            }
        }
        real_money.text = Html.fromHtml("合计应收:<font color=red>¥${mActualPrice}</font>")
        sum.text = "收款:¥${mRealPrice}"
        reality_money.text = Html.fromHtml("实收:<font color=red>¥${mActualPrice}</font>")
    }

    /**
     * Scales each item price by newPrice/oldPrice and rounds it to cents. Type 0 scales from
     * originalPrice; any other type scales from the current retailPrice, so those changes
     * compound. For example, originalPrice 50, newPrice 80 and oldPrice 100 give 40.00. An
     * oldPrice of 0 leaves every price unchanged, which avoids dividing by zero.
     */
    internal fun updateGoodsPrice(type: Int, newPrice: Double, oldPrice: Double) {
        mData.forEach {
            if (oldPrice != 0.0) {
                val result = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(
                    (if (type == 0) it.originalPrice
                    else it.retailPrice) * (newPrice / oldPrice)
                ).toDouble()
                it.retailPrice = result
            }
        }
        infoListAdapter.notifyDataSetChanged()
    }

    /**
     * Restores the original item prices and sets both amounts back to mSumPrice but leaves the
     * discount fields as they are. Every caller recalculates afterwards, and the labels are
     * refreshed there.
     */
    internal fun resetGoodsPrice() {
        mActualPrice = mSumPrice
        mRealPrice = mActualPrice
        mData.forEach {
            it.retailPrice = it.originalPrice
        }
        mManuelChange = 0.0
        infoListAdapter.notifyDataSetChanged()
        T.show(this, "价格修改已清除", 2)
        hasChangePrice = false
    }

    /**
     * Sends the remaining promotion ids, the goods and the current member flag; the server's reply
     * replaces mPromotes and mPromoteDiscounts. An empty or null promotion list in the reply
     * returns without recalculating, and an error drops all promotions.
     */
    private fun reCalculatePromotePrice() {
        val json = JSONObject()
        val goods = JSONArray()
        discountInfo.goods.forEach {
            val good = JSONObject()
            good.put("good_id", it.good_id)
            good.put("price", it.price)
            good.put("bar_code", it.bar_code)
            goods.put(good)
        }
        json.put("member_id", discountInfo.member_id)
        json.put("store_id", Constants.user.current_user_store_role.store_id)
        // isAddVip reflects the last calculatePrice run, meaning a member rate below 1 was
        // applied.
        json.put("use_member_discount", discountInfo.isAddVip)
        json.putOpt("goods", goods)
        val promotes = JSONArray()
        mPromotes.forEach {
            promotes.put(it.promotion_id)
        }
        json.putOpt("promotion_ids", promotes)
        json.put("token", Constants.token)
        HwsjApi.getCalculatePrice(json.toString(), object : RequestCallBack<CalculatePriceBean>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: CalculatePriceBean?, message: String) {
                hideProgressDialog()
                if (entity!!.promotion_discount_info == null || entity.promotion_discount_info!!.isEmpty()) {
                    return
                }
                mPromotes.clear()
                entity.promotion_discount_info?.forEach {
                    mPromotes.add(PromotionDetails(it.id, it.name, it.discount))
                }
                mPromoteDiscounts = entity.promotion_discount!!
                calculatePrice()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                mPromotes.clear()
                mPromoteDiscounts = 0.0
                calculatePrice()
                exception.handleThrowable(this@OrderResultActivity)
            }
        })
    }


    /**
     * Member's stored-value balance, passed to PayTypePopup and the balance popup.
     */
    internal var mSurplus = 0.0

    /**
     * Amount to collect, sent as actual_payment_amount. calculatePrice sets it equal to
     * mRealPrice; manual edits can move it away.
     */
    internal var mActualPrice = 0.0

    /**
     * Amount due after all discounts, clamped at 0 and sent as amount_payable.
     */
    private var mRealPrice = 0.0

    /**
     * mRealPrice minus mActualPrice, rounded to cents; a positive value is a reduction.
     */
    private var mManuelChange = 0.0

    private var mSumPrice = 0.0

    /**
     * Set after a manual price edit. Each new member, promotion or coupon choice resets the prices
     * first, and confirm skips the total popup while it is set.
     */
    internal var hasChangePrice: Boolean = false

    /**
     * First used in initView only after mSumPrice is read from the Intent, so the adapter is built
     * with the real starting total rather than 0.0.
     */
    private val mInfoAdapter: DiscountsInfoAdapter by lazy {
        DiscountsInfoAdapter(mSumPrice)
    }

    /**
     * Member rate as a multiplier between 0 and 1; 1.0 means no member discount.
     */
    internal var mVipDiscounts: Double = 1.0

    /**
     * Fixed coupon amount, subtracted before any rate is applied.
     */
    internal var mCouponDiscounts = 0.0

    internal var mCouponInfo: CouponDetails? = null

    /**
     * Total promotion amount, also subtracted before the rates.
     */
    internal var mPromoteDiscounts = 0.0

    /**
     * Whole-order rate multiplier, applied after the member rate; 1.0 means none.
     */
    internal var mOrderDiscounts = 1.0

    /**
     * Replaced by the list object carried in a PromoteEvent, not copied from it.
     */
    internal var mPromotes: MutableList<PromotionDetails> = mutableListOf()

    internal lateinit var mData: MutableList<StoreGoodsListBean.GoodsStock>

    /**
     * Its discounts field is overwritten with the multiplier, so later checks compare against 1.0
     * rather than a percentage.
     */
    internal var selectedMemberEvent: MemberEvent? = null

    /**
     * Request body shared by the coupon and promotion calls and by the discount popup;
     * calculatePrice resets its flags on every run.
     */
    internal var discountInfo = OrderDiscountInfo(
        isAddCoupon = false,
        isAddVip = false,
        isAddPromote = false,
        goods = mutableListOf()
    )

    internal fun submitOrder() {
        // A positive amount opens the payment-type choice. Zero or less asks for confirmation and
        // posts with payment type 5.
        if (mActualPrice > 0) {
            val popup = XPopup.Builder(this)
                .asCustom(PayTypePopup(this, mActualPrice, mSurplus)) as PayTypePopup
            popup.confirmListener = { type ->
                popup.dismiss()
                postOrder(type)
            }
            popup.show()
        } else {
            XPopup.Builder(this)
                .asConfirm("提示", "实收金额为0元，是否继续结账?") {
                    postOrder(5)
                }
                .show()
        }
    }

    /**
     * The discount breakdown is recomputed from the fields rather than read from the chip list, so
     * it follows the same formulas as calculatePrice.
     */
    private fun postOrder(type: Int) {
        val json = JSONObject()
        json.put("ba_name", Constants.user.name)
        json.put("guide_id", Constants.user.id)
        json.put("store_name", Constants.user.current_user_store_role.store_name)
        json.put("store_id", Constants.user.current_user_store_role.store_id)
        //备注
        json.put("remark", note_edit.text.toString().trim())
        //是否使用积分
        json.put("is_use_point", false)
        json.put("point_cut", 0.0)
        //支付方式
        json.put("payment_type", type)
        json.put("type", 0)
        json.put("transaction_type", 0)
        //实收
        json.put("actual_payment_amount", mActualPrice)
        //应收
        json.put("amount_payable", mRealPrice)
        //成交时间
        json.put("sold_at", CommonUtils.getNow())
        json.put("source", 1)
        json.put("cashior_name", Constants.user.name)
        //是否使用会员优惠
        json.put("use_member_privilege", switch_btn.isChecked)
        if (selectedMemberEvent == null) {
            json.put("phone", "")
            json.put("isMember", false)
            json.put("member_name", "")
            json.put("birthday", "")
            json.put("birthday", "")
            json.put("member_id", 0)
        } else {
            json.put("phone", selectedMemberEvent?.phone)
            json.put("isMember", selectedMemberEvent?.isMember)
            json.put("member_name", selectedMemberEvent?.name)
            json.put("birthday", selectedMemberEvent?.birthday)
            json.put("member_id", selectedMemberEvent?.id)
        }
        json.put("promotion_cut", mPromoteDiscounts)
        // Sent only while the member switch is on. For example, sum 100, coupon 10, no promotion
        // and rate 0.9 give 90 × 0.1 = 9.00.
        json.put(
            "member_preferential",
            if (switch_btn.isChecked) DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(
                (mSumPrice - mCouponDiscounts - mPromoteDiscounts) * (1.0 - mVipDiscounts)
            ).toDouble()
            else 0.0
        )
        // With the same 90 base, a member rate of 0.9 and an order rate of 0.95 give 90 × 0.9 ×
        // 0.05 = 4.05; without a member rate it is 90 × 0.05 = 4.50.
        json.put(
            "order_discount_cut",
            DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(
                if (mVipDiscounts < 1)
                    (mSumPrice - mCouponDiscounts - mPromoteDiscounts) * mVipDiscounts * (1 - mOrderDiscounts)
                else (mSumPrice - mCouponDiscounts - mPromoteDiscounts) * (1 - mOrderDiscounts)
            ).toDouble()
        )
        // The rate is sent in tenths, so 0.95 becomes 9.5.
        json.put("order_discount", mOrderDiscounts * 10)
        json.put("coupon_cut", mCouponDiscounts)
        json.put("token", Constants.token)
        val orderItems = JSONArray()
        mData.forEach {
            val goods = JSONObject()
            goods.put("barcode", it.goodsBarCode)
            goods.put("item_count", it.selectedNum)
            goods.put("item_name", it.goodsName)
            goods.put("item_no", "")
            goods.put("original_price", it.originalPrice)
            // payment_amount is the rescaled retailPrice, while original_price keeps the price
            // before any discount.
            goods.put("payment_amount", it.retailPrice)
            goods.put("goods_id", it.goodsId)
            orderItems.put(goods)
        }
        json.putOpt("order_items", orderItems)
        val promotions = JSONArray()
        mPromotes.forEach {
            val promote = JSONObject()
            promote.put("promotion_id", it.promotion_id.toString())
            promote.put("promotion_name", it.promotion_name)
            promote.put("cut_price", it.cut_price)
            promotions.put(promote)
        }
        json.putOpt("promotion_details", promotions)
        if (mCouponInfo != null) {
            val coupons = JSONArray()
            val coupon = JSONObject()
            coupon.put("coupon_id", mCouponInfo?.coupon_id)
            coupon.put("coupon_name", mCouponInfo?.coupon_name)
            coupon.put("coupon_use_code", mCouponInfo?.coupon_use_code)
            coupon.put("cut_price", mCouponInfo?.cut_price)
            coupons.put(coupon)
            json.putOpt("coupon_details", coupons)
        }
        HwsjApi.postEntryOrder(json.toString(), object : RequestCallBack<SaleRecordDetail>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SaleRecordDetail?, message: String) {
                hideProgressDialog()
                // ClearGoodsEvent is posted before this screen finishes, and the success screen
                // receives the new record's ID and the collected amount.
                EventBus.getDefault().post(ClearGoodsEvent())
                finish()
                OrderSuccActivity.start(this@OrderResultActivity, entity!!.ID, mActualPrice)
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@OrderResultActivity)
            }
        })
    }

    @Subscribe
    fun chooseMemberResult(event: MemberEvent) {
        selectedMemberEvent = event.apply {
            discountInfo.member_id = id
        }
        mCouponDiscounts = 0.0
        mCouponInfo = null
        mPromoteDiscounts = 0.0
        mPromotes.clear()
        mOrderDiscounts = 1.0
        if (hasChangePrice) {
            resetGoodsPrice()
        }
        mVipDiscounts = if (event.discounts?.run { this > 0 } == true)
            event.discounts!!.div(100)
        else 1.0
        selectedMemberEvent!!.discounts = mVipDiscounts
        // Setting the switch to true at 524 fires its listener, which recalculates only if the
        // state actually changes. This call covers the cases where it was already on or will not
        // be turned on.
        if (switch_btn.isChecked || mVipDiscounts >= 1) {
            calculatePrice()
        }
        // The switch is only set for a real reduction; rates of 1.0 stay off.
        if (mVipDiscounts > 0 && mVipDiscounts < 1) {
            switch_btn.isChecked = true
        }
        choose_member.text = event.name
        /**
         * 获取会员储值
         */
        HwsjApi.getMemberRecharge(
            event.id,
            Constants.user.current_user_store_role.store_id,
            object : RequestCallBack<Double>() {
                override fun onSuccess(entity: Double?, message: String) {
                    // The balance is shown as plain Double text and read later by the balance and
                    // payment popups.
                    mSurplus = entity!!
                    findViewById<TextView>(R.id.surplusValue).text = mSurplus.toString()
                }

                override fun onError(exception: Throwable) {
                    mSurplus = 0.0
                    findViewById<TextView>(R.id.surplusValue).text = mSurplus.toString()
                    exception.handleThrowable(this@OrderResultActivity)
                }
            })
    }

    @Subscribe
    fun choosePromoteResult(event: PromoteEvent) {
        if (hasChangePrice) {
            resetGoodsPrice()
        }
        mPromoteDiscounts = event.discounts
        mPromotes = event.promotions
        if (event.isCloseVip) {
            switch_btn.isChecked = false
        }
        if (event.isCloseCoupon) {
            mCouponDiscounts = 0.0
            mCouponInfo = null
        }
        calculatePrice()
    }

    @Subscribe
    fun chooseCouponResult(event: ScanResultEvent) {
        // Only scan results of type 2 are treated as coupon codes; other scans are ignored here.
        // Manual edits are cleared first, so the request carries the goods entries built in
        // initView.
        if (event.type == 2) {
            if (hasChangePrice) {
                resetGoodsPrice()
            }
            val json = JSONObject()
            val goods = JSONArray()
            discountInfo.goods.forEach {
                val good = JSONObject()
                good.put("good_id", it.good_id)
                good.put("price", it.price)
                good.put("bar_code", it.bar_code)
                goods.put(good)
            }
            json.put("code", event.result)
            json.put("store_id", Constants.user.current_user_store_role.store_id)
            json.putOpt("goods", goods)
            json.put("token", Constants.token)
            HwsjApi.getOrderCoupon(json.toString(), CouponChooseCallback(this, event))
        }
    }

    /**
     * Worked example: sum 200, coupon 20 and promotion 30 leave 150. A member rate of 0.8 adds a
     * line of 30.00, and an order rate of 0.9 adds 0.8 × 150 × 0.1 = 12.00. The amount due is then
     * 150 × 0.8 × 0.9 = 108.00.
     */
    internal fun calculatePrice() {
        mTypeAdapter.data.clear()
        mTypeAdapter.notifyDataSetChanged()
        mInfoAdapter.data.clear()
        mInfoAdapter.notifyDataSetChanged()
        var discountClean = mSumPrice - mCouponDiscounts - mPromoteDiscounts
        // Coupon plus promotion can exceed the total; the base is clamped at 0 so the rates never
        // produce a negative amount.
        if (discountClean < 0) {
            discountClean = 0.0
        }
        discountInfo.member_id = selectedMemberEvent?.id ?: 0
        // The flags are cleared and then set again only for discounts actually added, so
        // discountInfo mirrors the current chips.
        discountInfo.isAddVip = false
        discountInfo.isAddCoupon = false
        discountInfo.isAddPromote = false

        if (mCouponDiscounts > 0) {
            mTypeAdapter.addData(
                DiscountsModel(
                    1,
                    mCouponDiscounts.toString()
                )
            )
            mInfoAdapter.addData(DiscountsModel(1, "-￥${mCouponDiscounts}"))
            discountInfo.isAddCoupon = true
        }
        if (mPromotes.size > 0) {
            mPromotes.forEach {
                mTypeAdapter.addData(
                    DiscountsModel(
                        2,
                        it.promotion_name,
                        it.promotion_id
                    )
                )
            }
            mInfoAdapter.addData(DiscountsModel(2, "-￥${mPromoteDiscounts}"))
            discountInfo.isAddPromote = true
        }
        if (mVipDiscounts < 1) {
            mTypeAdapter.addData(
                DiscountsModel(
                    0,
                    "${mVipDiscounts * 10}"
                )
            )
            mInfoAdapter.addData(
                DiscountsModel(
                    0,
                    "-￥${DecimalFormat("0.00").format((1 - mVipDiscounts) * discountClean)}"
                )
            )
            discountInfo.isAddVip = true
        }
        if (mOrderDiscounts < 1) {
            mTypeAdapter.addData(
                DiscountsModel(
                    3,
                    "${mOrderDiscounts * 10}"
                )
            )
            mInfoAdapter.addData(
                DiscountsModel(
                    3,
                    "-￥${
                        DecimalFormat("0.00").format(
                            if (mVipDiscounts < 1)
                                mVipDiscounts * discountClean * (1 - mOrderDiscounts)
                            else discountClean * (1 - mOrderDiscounts)
                        )
                    }"
                )
            )
        }
        mRealPrice =
            DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(discountClean * mVipDiscounts * mOrderDiscounts).toDouble()
        if (mRealPrice < 0) {
            mRealPrice = 0.0
        }
        // Items are rescaled from their original prices to the new amount due, and the collected
        // amount is set equal to it, which drops any manual adjustment.
        updateGoodsPrice(0, mRealPrice, mSumPrice)
        mActualPrice = mRealPrice
        real_money.text = Html.fromHtml("合计应收:<font color=red>¥${mActualPrice}</font>")
        sum.text = "收款:¥${mActualPrice}"
        reality_money.text = Html.fromHtml("实收:<font color=red>¥${mActualPrice}</font>")
    }

    companion object {
        private const val GOODS = "goods"
        private const val PRICE = "price"

        /**
         * Goods must be an ArrayList so they can travel as a Serializable extra.
         */
        fun start(c: Context, goods: ArrayList<StoreGoodsListBean.GoodsStock>, price: Double) {
            c.startActivity(
                Intent(c, OrderResultActivity::class.java)
                    .putExtra(GOODS, goods)
                    .putExtra(PRICE, price)
            )
        }
    }

    /**
     * Built once and given the same discountInfo object, so the popup always sees the flags from
     * the latest calculatePrice.
     */
    private val mChooseDiscountsPopup: OrderChooseDiscountsPopup by lazy {
        OrderChooseDiscountsPopup(this, discountInfo).apply {
            onConfirm { vipDiscounts, orderDiscounts ->
                val preVipDiscount = mVipDiscounts
                mVipDiscounts = vipDiscounts
                mOrderDiscounts = orderDiscounts
                calculatePrice()
                // A changed rate is stored on the member. A rate whose tenths value has a
                // fractional part, such as 0.85 giving 8.5, is additionally kept as an appointed
                // discount in tenths.
                if (mVipDiscounts != preVipDiscount) {
                    selectedMemberEvent?.discounts = mVipDiscounts
                    selectedMemberEvent?.isAppointVipDiscount = (mVipDiscounts * 10) % 1 != 0.0
                    if (selectedMemberEvent?.isAppointVipDiscount!!) {
                        selectedMemberEvent?.appointVipDiscount = mVipDiscounts * 10
                    }
                }
                dismiss()
            }
        }
    }

    /**
     * The popup reports one chosen discount in tenths ("8.5" → 0.85) as the order rate; the
     * member rate stays as it is.
     */
    private fun OrderChooseDiscountsPopup.onConfirm(block: (Double, Double) -> Unit) {
        // The chosen discount text must be non-null and numeric; dividing by 10 and rounding to
        // cents turns "9" into 0.9.
        discountSelectedCallback = { bean ->
            block(mVipDiscounts, DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(bean.discount!!.toDouble() / 10).toDouble())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this)
    }


}
