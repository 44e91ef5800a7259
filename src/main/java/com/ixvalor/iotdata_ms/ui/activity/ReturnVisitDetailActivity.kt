/*
 * Lists the members of one return-visit group under a header of daily and monthly visit counts,
 * and lets the user record a visit for a pending member. The group arrives as a string extra that
 * initView turns into info, whose id keys both requests. Tapping a row's status label opens
 * ReturnVisitPopup. Confirming it calls postVisit, which bumps the local month counter, posts an
 * EventBus event and reloads through getData. Each reload's response goes to mGetListRequest,
 * which refreshes the daily header figures and passes the members to the base list methods.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ReturnVisitBean
import com.ixvalor.iotdata_ms.pojo.VisitDetailBean
import com.ixvalor.iotdata_ms.pojo.VisitMember
import com.ixvalor.iotdata_ms.ui.dialog.ReturnVisitPopup
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

class ReturnVisitDetailActivity : BaseRvActivity<VisitMember>() {

    lateinit var info: ReturnVisitBean
    lateinit var headerView: View
    var undone = false // 是否查询未回访
    /**
     * Month visits shown in the header: starts at info.month_done and rises by one on each
     * successful postVisit, because list responses carry no month figures.
     */
    var monthNum = 0

    companion object {
        /**
         * info must be a string that CommonUtils.getObjectFromStr can turn back into a
         * ReturnVisitBean, or initView cannot build the header.
         */
        fun start(c: Context, info: String) {
            c.startActivity(Intent(c, ReturnVisitDetailActivity::class.java).putExtra("info", info))
        }
    }

    override fun initView() {
        // Assigned before super.initView() because getTitleText and getData both read info.
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), ReturnVisitBean::class.java)
        super.initView()
        headerView = View.inflate(this, R.layout.header_return_visit_detail, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(headerView)
        headerView.findViewById<TextView>(R.id.tv_title).text = info.kind_name
        findViewById<TitleBar>(R.id.titlebar).setTitle(info.kind_name)
        headerView.findViewById<TextView>(R.id.tv_status).text = "${info.time}天(今日新增:${info.today_added}人)"
        // Today's figures start at 0/0 and are replaced only by a non-empty list response.
        headerView.findViewById<TextView>(R.id.tv_visit_num).text = "本日回访/本日人数：0/0"
        headerView.findViewById<TextView>(R.id.tv_completion_rate).text = "完成率：0%"
        monthNum = info.month_done
        headerView.findViewById<TextView>(R.id.tv_month_visit_num).text = "本月回访/本月人数：$monthNum/${info.month_total}"
        headerView.findViewById<TextView>(R.id.tv_month_completion_rate).text = "完成率：${info.done_rate}%"
        // Flips between all members and pending-only, keeps the check mark in step, and reloads
        // the list from the server.
        headerView.findViewById<CheckedTextView>(DurexR.id.tvSwitch).setOnClickListener {
            undone = !undone
            headerView.findViewById<CheckedTextView>(DurexR.id.tvSwitch).isChecked = undone
            getData()
        }
        // Passes a null listener, so the list gets no load-more callback from this activity.
        mAdapter.setOnLoadMoreListener(null, findViewById<RecyclerView>(R.id.recycler))
        addLayout(headerView, ADD_TO_TOP)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<VisitMember, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<VisitMember, BaseViewHolder>, view: View, position: Int) {
        // Only the status label is registered for child clicks, and it is disabled once a member's
        // state is not 0, so only pending members open the popup.
        if (view.id == DurexR.id.tvStatus) {
            val phone = adapter.data[position].phone
            val id = adapter.data[position].id
            (XPopup.Builder(this).asCustom(ReturnVisitPopup(this, phone)) as ReturnVisitPopup).run {
                // The visit is posted for every choice, including 0, and the SMS or dial screen
                // opens without waiting for that request to finish.
                confirmListener = { type ->
                    postVisit(id)
                    when (type) {
                        0 -> {// 不做动作
                        }
                        1 -> {// 发短信
                            startActivity(Intent(Intent.ACTION_SENDTO).apply {
                                data = Uri.parse("smsto:$phone")
                            })
                        }
                        2 -> {// 打电话
                            startActivity(Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse("tel:$phone")
                            })
                        }
                    }
                }
                show()
            }
        }
    }

    /**
     * member_id is the tapped member's id. info.id names the group.
     */
    private fun postVisit(member_id: Int) {
        HwsjApi.postReturnVisitMember(info.id, member_id, object : RequestCallBack<List<String>>() {
            override fun onSuccess(entity: List<String>?, message: String) {
                monthNum++
                headerView.findViewById<TextView>(R.id.tv_month_visit_num).text = "本月回访/本月人数：$monthNum/${info.month_total}"
                // Double division keeps fractions. For example, monthNum 3 and month_total 8 give
                // 3.0 / 8 * 100 = 37.5, which toInt truncates to 37%.
                headerView.findViewById<TextView>(R.id.tv_month_completion_rate).text = "完成率：${(monthNum * 1.0 / info.month_total * 100).toInt()}%"
                EventBus.getDefault().post("returnVisit")
                // Reloads so the member's row shows its new state and today's counts update.
                getData()
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@ReturnVisitDetailActivity, false)
            }
        })
    }

    override fun getData() {
        // Sends 1 to ask for not-yet-visited members only, and 0 for all.
        HwsjApi.getReturnVisitDetail(info.id, if (undone) 1 else 0, mGetListRequest)
    }

    override fun getTitleText() = info.kind_name

    override fun initRvSetting() {
    }

    /**
     * State 0 shows the pending label and leaves the button enabled. Any other state shows the
     * visited label and disables the button. left is shown as a count of days.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: VisitMember) {
        helper.setText(DurexR.id.tvName, item.name)
            .setText(DurexR.id.tvPhone, item.phone)
            .setText(DurexR.id.tvInfo, "${item.left}天")
            .setText(DurexR.id.tvStatus, if (item.state == 0) "待回访" else "已回访")
            .setEnabled(DurexR.id.tvStatus, item.state == 0)
        helper.addOnClickListener(DurexR.id.tvStatus)
    }

    override fun getItemLayout() = R.layout.item_return_visit_detail


    /**
     * Built lazily on the first getData call, and then reused for every list request.
     */
    private val mGetListRequest: RequestCallBack<VisitDetailBean> by lazy {
        object : RequestCallBack<VisitDetailBean>() {
            override fun onStart() {
                // The full-screen loading view appears only on a first or switched load, not while
                // paging or during pull-to-refresh.
                if (!isLoadMore && !findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) showLoading()
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@ReturnVisitDetailActivity)
                if (isLoadMore) {
                    loadmoreFiled()
                } else {
                    // Pull-to-refresh failures keep the current list via refreshError. Other
                    // failures replace it with the error view.
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) refreshError() else showError()
                }
            }

            override fun onSuccess(entity: VisitDetailBean?, message: String) {
                // A null or empty member list ends paging or shows the empty view, and the header
                // is left as it was.
                if (entity == null || entity.members.isNullOrEmpty()) {
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        } else showEmpty()
                    }
                    return
                }
                headerView.findViewById<TextView>(R.id.tv_visit_num).text = "本日回访/本日人数：${entity.today.done}/${entity.today.total}"
                // The month line is redrawn from the local monthNum, since this response has no
                // month totals.
                headerView.findViewById<TextView>(R.id.tv_month_visit_num).text = "本月回访/本月人数：$monthNum/${info.month_total}"
                headerView.findViewById<TextView>(R.id.tv_completion_rate).text = "完成率：${entity.today.done_rate}%"
                if (isLoadMore) {
                    loadmoreComplete(entity.members)
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) refreshSuccess(entity.members) else showContents(entity.members)
                }
            }

        }
    }


}
