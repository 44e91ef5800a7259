/*
 * Shows the promotions available for an order and lets the user pick which ones to apply. The
 * order is passed in as a serialized OrderDiscountInfo; getData sends its goods, member, store and
 * token to fetch the list. Each row tap toggles that row, rebuilds mPromots and the two share
 * flags, then asks the server which other promotions may combine with the selection and disables
 * the rest. The confirm button sends the selection for price calculation, may warn that the member
 * discount or coupon will be dropped, then posts a PromoteEvent through EventBus and finishes.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CalculatePriceBean
import com.ixvalor.iotdata_ms.pojo.OrderDiscountInfo
import com.ixvalor.iotdata_ms.pojo.PromoteActivityBean
import com.ixvalor.iotdata_ms.pojo.PromotionDetails
import com.ixvalor.iotdata_ms.pojo.event.PromoteEvent
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 *  描述：选择营销活动
 */
class OrderChoosePromote : BaseRvActivity<PromoteActivityBean>() {

    /**
     * Set only in initView from the "discountInfo" extra; getData reads it too, so reading it
     * before initView throws UninitializedPropertyAccessException.
     */
    lateinit var discountInfo: OrderDiscountInfo
    /**
     * Checked promotions. onItemClick rebuilds the list on every tap with id and name only; a
     * successful price calculation replaces them with entries that also carry their discount. The
     * list is then passed inside PromoteEvent.
     */
    var mPromots: MutableList<PromotionDetails> = ArrayList()
    /**
     * Recomputed on every tap: it starts true and becomes false if any checked promotion has
     * member_exist other than 1.
     */
    var mCanShareWithVip = true //可以和会员共享
    /**
     * Recomputed on every tap: it starts true and becomes false if any checked promotion has
     * isCoupon_exist false.
     */
    var mCanShareWithCoupon = true   //可以和优惠券共享

    override fun initView() {
        discountInfo =
                CommonUtils.getObjectFromStr(intent.getStringExtra("discountInfo"), OrderDiscountInfo::class.java) as OrderDiscountInfo

        // A fully transparent colour for the list divider, assigned before the base class setup
        // runs.
        mDividerColor = Color.parseColor("#00000000")
        super.initView()
        findViewById<TitleBar>(R.id.titlebar).setRightText("确定")
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {
                // With nothing checked, confirming only shows a toast and sends no request.
                if (mPromots.isEmpty()) {
                    T.show(this@OrderChoosePromote, "请选择营销活动", 2)
                } else {
                    //检查会员折扣和选择的营销活动是否能共存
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
                    json.put("use_member_discount", discountInfo.isAddVip)
                    json.putOpt("goods", goods)
                    val promotionIds = JSONArray()
                    mPromots.forEach {
                        promotionIds.put(it.promotion_id)
                    }
                    json.putOpt("promotion_ids", promotionIds)
                    json.put("token", Constants.token)
                    HwsjApi.getCalculatePrice(json.toString(), object : RequestCallBack<CalculatePriceBean>() {

                        override fun onStart() {
                            super.onStart()
                            showProgressDialog()
                        }

                        override fun onSuccess(entity: CalculatePriceBean?, message: String) {
                            hideProgressDialog()

                            // If the server returns per-promotion discounts, mPromots is replaced
                            // by them. Otherwise the list built by the taps, which has no
                            // discounts, is kept.
                            if (!entity!!.promotion_discount_info.isNullOrEmpty()) {
                                mPromots.clear()
                                entity!!.promotion_discount_info.forEach {
                                    mPromots.add(PromotionDetails(it.id, it.name, it.discount))
                                }
                            }
                            // A warning is shown only when a checked promotion cannot share with a
                            // benefit the order already uses. For example, if a coupon is applied
                            // and one checked promotion has isCoupon_exist false, the dialog
                            // appears.
                            if ((!mCanShareWithCoupon && discountInfo.isAddCoupon)
                                    || (!mCanShareWithVip && discountInfo.isAddVip)) {
                                // Title selection: a coupon conflict alone gives "优惠券" and a
                                // member conflict alone gives "会员". When both conflict, the second
                                // block overwrites the first and gives "其他".
                                var shareWithTitle = ""
                                val isCloseCoupon = (!mCanShareWithCoupon && discountInfo.isAddCoupon).also {
                                    if (it) shareWithTitle += "优惠券"
                                }
                                val isCloseVip = (!mCanShareWithVip && discountInfo.isAddVip).also {
                                    if (it) shareWithTitle = if (isCloseCoupon) "其他" else "会员"
                                }
                                XPopup.Builder(this@OrderChoosePromote)
                                    .asConfirm(
                                        "提示",
                                        "所选活动不能与${shareWithTitle}优惠共享，确定仍然选择活动优惠？",
                                        null,
                                        null,
                                        OnConfirmListener {
                                            EventBus.getDefault().post(
                                                PromoteEvent(
                                                    DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(entity!!.promotion_discount).toDouble(),
                                                    isCloseVip, isCloseCoupon, mPromots
                                                )
                                            )
                                            finish()
                                        },
                                        null,
                                        false
                                    ).show()
                            } else {
                                // There is no conflict, so neither the member discount nor the
                                // coupon is marked for removal.
                                EventBus.getDefault().post(
                                    PromoteEvent(
                                        DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(entity!!.promotion_discount).toDouble(),
                                        false, false, mPromots
                                    )
                                )
                                finish()
                            }
                        }

                        override fun onError(exception: Throwable) {
                            hideProgressDialog()
                            handleThrowable(exception, this@OrderChoosePromote, false)
                        }
                    })
                }
            }
        })
        mAdapter.setOnLoadMoreListener(null, findViewById<RecyclerView>(R.id.recycler))
    }

    override fun initRvSetting() {

    }

    /**
     * Mode 1 is a full-reduction promotion and 2 is a limited-time discount; every other mode
     * value is shown as an Nth-item offer.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: PromoteActivityBean) {
        val tagStr =
            when (item.mode) {
                1 -> "满减活动"
                2 -> "限时折扣"
                else -> "第N件优惠"
            }

        // Builds three sentences from the sharing rules. Member sharing counts only when
        // member_exist equals exactly 1.
        val memberStr = StringBuilder().run {
            append(if (item.member_exist == 1) "可" else "不").append("与会员优惠同享;")
                .append(if (item.isOther_promotion_exist) "可" else "不").append("与其他活动同享;")
                .append(if (item.isCoupon_exist.not()) "不" else "可").append("与优惠券同享;")
            toString()
        }

        helper.setText(com.ixvalor.iotdata_durex.R.id.tvTag, tagStr)
            .setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.name)
            .setText(com.ixvalor.iotdata_durex.R.id.tvTime, "起止日期：${item.start_at}至${item.end_at}")
            .setText(com.ixvalor.iotdata_durex.R.id.tvRules, item.promotion_rules)
            .setText(R.id.tvTogether, memberStr)
        val cbPromoteCheck = helper.getView<CheckBox>(R.id.cbPromote)
        cbPromoteCheck.isChecked = item.isCheck
        // isEnable is changed by onItemClick and getOtherPromotion; disabled rows are greyed out
        // and ignore taps.
        if (item.isEnable) {
            helper.setTextColor(com.ixvalor.iotdata_durex.R.id.tvTitle, this@OrderChoosePromote.resources.getColor(R.color.black))
                .setTextColor(com.ixvalor.iotdata_durex.R.id.tvTag, this@OrderChoosePromote.resources.getColor(R.color.light_red))
                .setBackgroundRes(com.ixvalor.iotdata_durex.R.id.tvTag, R.drawable.bg_round_ring_red)
        } else {
            helper.setTextColor(com.ixvalor.iotdata_durex.R.id.tvTitle, this@OrderChoosePromote.resources.getColor(R.color.color_c9c9c9))
                .setTextColor(com.ixvalor.iotdata_durex.R.id.tvTag, this@OrderChoosePromote.resources.getColor(R.color.color_c9c9c9))
                .setBackgroundRes(com.ixvalor.iotdata_durex.R.id.tvTag, R.drawable.bg_round_ring_gray)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_check_promote_item
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<PromoteActivityBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<PromoteActivityBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val item = adapter.data[position]
        // Taps on disabled rows do nothing. Enabled rows flip their check state and redraw before
        // the selection is rebuilt below.
        if (!item!!.isEnable) return
        item.check(item.isCheck.not())
        adapter.notifyItemChanged(position)

        // The request for combinable promotions contains only the ids of every row that is now
        // checked.
        val json = JSONObject()
        val selectedIds = JSONArray()
        mPromots.clear()
        mCanShareWithCoupon = true
        mCanShareWithVip = true
        adapter.data.forEach {
            if (it!!.isCheck) {
                selectedIds.put(it.id)
                mPromots.add(PromotionDetails(it.id, it.name))
                // The share flags start true on each tap and move to false for any checked
                // activity that cannot share.
                if (mCanShareWithCoupon && it.isCoupon_exist.not()) mCanShareWithCoupon = false
                if (mCanShareWithVip && it.member_exist != 1) mCanShareWithVip = false
            }
        }
        json.putOpt("selected_ids", selectedIds)
        // When the tap unchecks the last selected row, every row is re-enabled and both flags
        // reset locally, with no request. For example, with only row 3 checked, tapping row 3
        // leaves selectedIds empty, so the list is restored. Any other tap asks the server.
        if (item.isCheck.not()) {
            if (selectedIds.length() < 1) {
                adapter.data.forEach {
                    it!!.isEnable = true
                }
                mCanShareWithCoupon = true
                mCanShareWithVip = true
                adapter.notifyDataSetChanged()
            } else {
                getOtherPromotion(json.toString(), position)
            }
        } else {
            getOtherPromotion(json.toString(), position)
        }
    }

    private fun getOtherPromotion(ids: String, position: Int) {
        HwsjApi.getOtherPromotionList(ids, object : RequestCallBack<List<Int>?>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: List<Int>?, message: String) {
                hideProgressDialog()

                // The server returns ids of promotions that may combine with the current
                // selection. Checked rows are left untouched; each unchecked row is enabled only
                // if its id is returned. For example, with [5,7] returned, rows 5 and 7 stay
                // enabled and row 4 is disabled.
                if (entity != null && entity.isNotEmpty()) {
                    mAdapter.data.forEach {
                        if (!it!!.isCheck) {
                            it.isEnable = false
                            entity.forEach { id ->
                                if (id == it.id) it!!.isEnable = true
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    // A null or empty answer means nothing else combines, so every unchecked row
                    // is disabled.
                    mAdapter.data.forEach {
                        if (!it!!.isCheck) {
                            it.isEnable = false
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }

            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@OrderChoosePromote, false)
            }
        })

    }

    override fun getTitleText(): String = "选择营销活动"

    /**
     * Builds the same goods payload as the confirm request, but without promotion ids or the
     * member-discount flag. Results go to the base class callback mBaseRequestCallBack.
     */
    override fun getData() {
        val json = JSONObject()
        val goods = JSONArray()
        discountInfo.goods.forEach {
            val good = JSONObject()
            good.put("good_id", it.good_id)
            good.put("price", it.price)
            good.put("bar_code", it.bar_code)
            goods.put(good)
        }

        json.put("member_id",discountInfo.member_id)
        json.put("store_id", Constants.user.current_user_store_role.store_id)
        json.putOpt("goods", goods)
        json.put("token", Constants.token)
        HwsjApi.getPromotionList(json.toString(), mBaseRequestCallBack)

    }


    companion object {
        /**
         * discountInfo must be a serialized OrderDiscountInfo that CommonUtils.getObjectFromStr
         * can parse in initView.
         */
        fun start(c: Context, discountInfo: String) {
            c.startActivity(
                Intent(c, OrderChoosePromote::class.java).putExtra("discountInfo", discountInfo)
            )
        }
    }
}
