/*
 * Shows the detail of one withdrawal as a paged list: each row is an order with its requested and
 * approved commission, with a nested vertical list of that order's goods. The withdrawal id
 * arrives as the "id" extra set by start and is read in initView before the base setup runs.
 * getData passes the id and the current page to HwsjApi and hands the response to the base
 * callback. initViewHolder binds each row and gives its goods to a newly created
 * WithdrawGoodAdapter.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.pojo.WithdrawDetail
import com.ixvalor.iotdata_ms.pojo.WithdrawGood
import com.ixvalor.iotdata_ms.utils.loadRoundImage
import com.ixvalor.iotdata_ms.utils.vertical

class DistributionWithdrawDetailActivity : BaseRvActivity<WithdrawDetail>() {

    var id = ""
    override fun initRvSetting() {
    }

    override fun initView() {
        // Read before super.initView so that id is already set when the base setup runs.
        id = intent.getStringExtra("id")
        super.initView()
    }

    override fun getData() {
        HwsjApi.getDistributionWithdrawDetail(mPage, id, mBaseRequestCallBack)
    }


    override fun initViewHolder(helper: BaseViewHolder, item: WithdrawDetail) {
        helper.setText(R.id.name, "申请佣金：${item.ordercommission}元 审核佣金：${item.orderpay}元")
                .setText(R.id.tvInfo, "订单编号：${item.ordersn}\n订单金额：${item.price}")

        val rv =helper.getView<RecyclerView>(com.ixvalor.iotdata_ms.R.id.goodRecyclerView)
        // Because each bind creates a new adapter, a recycled row shows only its own order's goods
        // and never those of the row it previously held.
        val withdrawGoodAdapter = WithdrawGoodAdapter()
        rv.vertical()
        // With no item animator, the nested list shows no add or change animations when its data
        // is set.
        rv.itemAnimator = null
        rv.adapter = withdrawGoodAdapter
        withdrawGoodAdapter.setNewData(item.goods)
    }

    override fun getItemLayout(): Int = com.ixvalor.iotdata_ms.R.layout.item_withdraw_detail

    override fun getTitleText(): String = "提现详情"

    override fun onItemChildClick(adapter: BaseQuickAdapter<WithdrawDetail, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<WithdrawDetail, BaseViewHolder>, view: View, position: Int) {
    }

    companion object {
        fun start(c: Context, id: String) {
            c.startActivity(Intent(c, DistributionWithdrawDetailActivity::class.java).putExtra("id", id))
        }
    }

    /**
     * Binds one goods row: a rounded thumbnail, the title, the commission, the level followed by a
     * suffix, and the status text.
     */
    class WithdrawGoodAdapter : BaseQuickAdapter<WithdrawGood, BaseViewHolder>(com.ixvalor.iotdata_ms.R.layout.item_withdraw_detail_goods) {
        override fun convert(helper: BaseViewHolder, item: WithdrawGood?) {
            loadRoundImage(helper.getView(com.ixvalor.iotdata_ms.R.id.head), item!!.thumb)
            helper.setText(R.id.name, item.title)
                    .setText(R.id.tvTime, "佣金:" + item.commission)
                    .setText(R.id.tvRank, "${item.level}级")
                    .setText(R.id.tvStatus, item.statusstr)
        }
    }
}
