/*
 * Lists the user's downline team members page by page on top of BaseRvActivity, which drives
 * loading through getData, mPage and isLoadMore. getData passes the current page to
 * HwsjApi.getCommissionDownList with one shared callback. That callback picks which base-class
 * state method to call from two flags: isLoadMore and whether the SwipeRefreshLayout is
 * refreshing. initView adds a header view above the list, and initViewHolder binds each row in one
 * of two ways, depending on whether the member is an agent.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DistributionMember
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.loadRoundImage
import com.makeramen.roundedimageview.RoundedImageView

//我的团队
class DistributionTeamActivity : BaseRvActivity<DistributionMember>(){

    /**
     * Starting title only; a non-empty load replaces the bracketed part.
     */
    override fun getTitleText(): String
        = "我的团队(0)"

    override fun initRvSetting() {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<DistributionMember, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<DistributionMember, BaseViewHolder>, view: View, position: Int) {
    }

    companion object{
        fun start(c: Context){
            c.startActivity(Intent(c,DistributionTeamActivity::class.java))
        }
    }

    override fun getItemLayout(): Int
        = R.layout.item_team_member

    /**
     * Lazy, so a single callback is created on the first getData and reused for every page,
     * refresh and retry. Its branches read isLoadMore and the refresh flag when each response
     * arrives, not when the callback is created.
     */
    private val mGetListRequest by lazy {
        object : RequestCallBack<List<DistributionMember>>(){
            override fun onStart() {
                // The full-screen loading state is shown only for a first load, because a
                // load-more or a pull-to-refresh already has its own indicator.
                if (!isLoadMore) {
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                        showLoading()
                    }
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@DistributionTeamActivity,false)
                // The cases are checked in the same order as in onSuccess. A failed page append
                // reports a load-more failure, a failed pull-to-refresh ends with the refresh
                // error state, and any other failure shows the error screen.
                when {
                    isLoadMore -> loadmoreFiled()
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing -> refreshError()
                    else -> showError()
                }
            }

            override fun onSuccess(entity: List<DistributionMember>?, message: String) {
                when {
                    // A null or empty list ends paging during a load-more. During a refresh, the
                    // spinner is stopped here before the empty state is shown.
                    entity.isNullOrEmpty() -> {
                        when {
                            isLoadMore -> loadmoreEnd()
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing -> {
                                findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                                showEmpty()
                            }
                            else -> showEmpty()
                        }
                    }
                    else -> {
                        when {
                            // The list cannot be null in this branch, because the empty case is
                            // handled above.
                            isLoadMore -> loadmoreComplete(entity!!)
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing -> refreshSuccess(entity)
                            else -> showContents(entity!!)
                        }
                        // The bracket is filled with the response message string, not with a count
                        // taken from the list. An empty response keeps the previous title.
                        findViewById<TitleBar>(R.id.titlebar).title = "我的团队($message)"
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        // The header is inflated without a parent, attached to base_rv_container_layout, then
        // passed to addLayout with ADD_TO_TOP.
        val head = View.inflate(this,R.layout.header_team_member,null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(head)
        addLayout(head,ADD_TO_TOP)
    }

    override fun initViewHolder(helper: BaseViewHolder, item: DistributionMember) {
        helper.getView<RoundedImageView>(R.id.head).loadRoundImage(item.avatar)
        // isagent is compared with the string "1", so any other value takes the second branch.
        // Agents show their agent time, total commission and agent count. Other members show their
        // registration time, spending and order count. The visibility of tvMember follows the same
        // test.
        if (item.isagent == "1") {
            helper.setGone(R.id.tvMember,item.isagent == "1")
                .setText(com.ixvalor.iotdata_durex.R.id.name,item.nickname)
                .setText(com.ixvalor.iotdata_durex.R.id.tvTime,"成为KOC时间:${item.agenttime}")
                .setText(R.id.tvInfo1,"+${item.commission_total}")
                .setText(R.id.tvInfo2,"${item.agentcount}个会员")
        }else {
            helper.setGone(R.id.tvMember,item.isagent == "1")
                .setText(com.ixvalor.iotdata_durex.R.id.name,item.nickname)
                .setText(com.ixvalor.iotdata_durex.R.id.tvTime,"注册时间:${item.createtime}")
                .setText(R.id.tvInfo1,"消费:${item.moneycount}元")
                .setText(R.id.tvInfo2,"${item.ordercount}个订单")
        }
    }

    override fun getData() {
        // mPage is kept by the base class; this method only forwards it with the shared callback.
        HwsjApi.getCommissionDownList(mPage,mGetListRequest)
    }
}
