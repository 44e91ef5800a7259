/*
 * Shows the user's level, avatar, nickname and referrer above a grid of four entries whose counts
 * are fetched from HwsjApi. initView must fill labelList with four placeholder items and attach
 * the adapter before getData runs, because the success callback writes to entries 0 to 2 by index.
 * Tapping an entry opens the screen that matches its id.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DistributionCenterInfo
import com.ixvalor.iotdata_ms.pojo.WorkItem
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_distribution_center.*

class DistributionCenterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DistributionCenterActivity::class.java))
        }
    }

    // The order must match the indexes used in onSuccess: 0 commission details, 1 wallet records,
    // 2 team, 3 ranking.
    private var labelList: MutableList<WorkItem> = ArrayList()
    private lateinit var mAdapter: DistributionAdapter


    // The progress dialog is shown in onStart and hidden on both success and error. A successful
    // call with a null bean throws at the !! check.
    fun getData() {
        HwsjApi.getDistributionCenterInfo(object : RequestCallBack<DistributionCenterInfo>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(bean: DistributionCenterInfo?, msg: String) {
                hideProgressDialog()
                roleName.text = bean!!.levelname
                user_head.loadHead(bean.member.avatar, false, "")
                username.text = bean.member.nickname
                tvIntroPerson.text = "推荐人：${bean.agentname}"
                // Each info value is an HTML fragment that the adapter renders with Html.fromHtml.
                // For example, ordercount0 = 7 gives "<font color=red>7</font>笔": a red 7 followed
                // by 笔.
                labelList[0].info = "<font color=red>${bean.member.ordercount0}</font>笔"
                labelList[1].info = "<font color=red>${bean.member.applycount}</font>笔"
                labelList[2].info = "<font color=red>${bean.member.downcount}</font>人"
                // The items were changed in place, so the adapter must be told to redraw them.
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(error: Throwable) {
                hideProgressDialog()
                handleThrowable(error, this@DistributionCenterActivity)
            }
        })
    }

    override fun initView() {
        super.initView()
        mAdapter = DistributionAdapter()
        recyclerView.vertical(3, false)
        // Dividers in both orientations draw the lines between rows and between columns.
        recyclerView.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.divider_gray_1))
        recyclerView.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.divider_gray_1))
        recyclerView.itemAnimator = null
        recyclerView.adapter = mAdapter
        labelList.add(WorkItem("0", "佣金明细", R.mipmap.yjmx, info = "<font color=red>0</font>笔"))
        labelList.add(WorkItem("1", "钱包记录", R.mipmap.txmx, info = "<font color=red>0</font>笔"))
        labelList.add(WorkItem("2", "我的团队", R.mipmap.wd_xx, info = "<font color=red>0</font>人"))
        // The ranking entry carries no count; the adapter also hides its count view.
        labelList.add(WorkItem("3", "佣金排名", R.mipmap.paim, info = ""))
        mAdapter.setNewData(labelList)
        // The branch is chosen by the item's id string, not by its position, so reordering
        // labelList does not change where each entry leads.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val workItem = adapter.data[position] as WorkItem
            when (workItem.id) {
                "0" -> CommissionListActivity.start(this)
                "1" -> DistributionMoneyActivity.start(this)
                "2" -> DistributionTeamActivity.start(this)
                "3" -> CommissionRankActivity.start(this, -1)
            }
        }
        // Must come after the four items are added, since the success callback writes to
        // labelList[0] through labelList[2].
        getData()
    }


    override val contentViewLayout: Int get() {
        return R.layout.activity_distribution_center
    }

    // Sets each cell's title, puts the icon above the title as its top compound drawable, and
    // renders info as HTML.
    class DistributionAdapter : BaseQuickAdapter<WorkItem, BaseViewHolder>(R.layout.item_distribution_center) {
        override fun convert(helper: BaseViewHolder, item: WorkItem?) {
            val title = helper.getView<TextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)
            val num = helper.getView<TextView>(com.ixvalor.iotdata_durex.R.id.tvNum)
            title.text = item!!.name
            title.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0)
            num.setText(Html.fromHtml(item.info))
            // the ranking entry shows no count
            if (helper.layoutPosition == 3) {
                num.visibility = View.GONE
            } else num.visibility = View.VISIBLE
        }
    }
}
