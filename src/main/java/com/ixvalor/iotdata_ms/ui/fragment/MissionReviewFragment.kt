/*
 * Shows a paged list of audit tasks of the kind named by the "type" bundle argument, fetched with
 * HwsjApi.queryAuditTask. The first load, pull-to-refresh and the status view's retry all start
 * again from page 1. The adapter's load-more callback requests the current mPage with isLoadMore
 * set. The one callback in getData checks isLoadMore first and then whether the refresh spinner is
 * showing, and uses that to choose the load-more, refresh or status-view handler. mPage advances
 * only in refreshSuccess and loadmoreComplete.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AuditTaskBean
import com.ixvalor.iotdata_ms.ui.activity.MissionDetailsActivity
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.layout_recycler_view.*

/**
 * 审核任务
 */
class MissionReviewFragment : LateInitFragment(), BaseView.BaseListView {

    // Set to true when a load-more request starts. Each load-more handler clears it, and the reset
    // paths set it to false before fetching.
    private var isLoadMore = false
    // The page to request next. Reset paths set it to 1. refreshSuccess and loadmoreComplete
    // increment it after their data is shown, so after a refresh it is 2.
    private var mPage = 1
    private lateinit var mAdapter: MissionAuditAdapter
    private var type = 1

    override fun getLayoutRes(): Int = R.layout.layout_recycler_view

    override fun getBundle(bundle: Bundle?) {
        // The !! throws if no bundle is passed. A bundle without a "type" key gives 0.
        type = bundle!!.getInt("type")
    }

    override fun initViews(rootView: View) {
        mAdapter = MissionAuditAdapter()

        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter

        // Passes the tapped item's distributed_task_id and list position to the details screen,
        // with the remaining arguments fixed.
        mAdapter.setOnItemClickListener { adapter, _, i ->
            MissionDetailsActivity.startActivity(
                mContext,
                (adapter.data[i] as AuditTaskBean).distributed_task_id.toString(),
                i,
                false,
                -1,
                -1
            )
        }

        statusView.setOnRetryClickListener {
            isLoadMore = false
            mPage = 1

            getData()
        }

        refresh.setOnRefreshListener {
            isLoadMore = false
            mPage = 1

            getData()
        }

        // Passing recyclerView lets the adapter call this when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener({
            isLoadMore = true
            getData()
        }, recyclerView)

        // The first load starts with the spinner on, so its result takes the refresh branches
        // rather than showContents.
        refresh()
    }

    override fun lazyLoad() {
    }

    fun getData() {
        HwsjApi.queryAuditTask(type, mPage, object : RequestCallBack<List<AuditTaskBean>>() {
            override fun onStart() {
                // The full-screen loading view appears only for a non-load-more request with no
                // spinner showing, as after a retry.
                if (!isLoadMore) {
                    if (!refresh.isRefreshing) {
                        showLoading()
                    }
                }
            }

            override fun onSuccess(entity: List<AuditTaskBean>?, message: String) {

                when {
                    // An empty or null result ends load-more paging, or shows the empty view after
                    // a refresh or a plain load.
                    entity.isNullOrEmpty() -> {
                        when {
                            isLoadMore -> loadmoreEnd()
                            refresh.isRefreshing -> {
                                refresh.isRefreshing = false
                                showEmpty()
                            }
                            else -> showEmpty()
                        }
                    }
                    // This is checked before the refresh state, so a load-more response is never
                    // handled as a refresh.
                    isLoadMore -> loadmoreComplete(entity)
                    refresh.isRefreshing -> {
                        refreshSuccess(entity)
                    }
                    else -> showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, mContext, false)
                when {
                    isLoadMore -> loadmoreFiled()
                    refresh.isRefreshing -> { //下拉刷新失败
                        refreshError()
                    }
                    else -> showError()
                }
            }
        })
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        statusView.showEmpty()
    }

    override fun <T> showContent(data: T) {

    }

    override fun showContents(data: List<*>) {
        // Replaces the whole adapter list with this result through an unchecked cast.
        mAdapter.setNewData(data as MutableList<AuditTaskBean>)

        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        isLoadMore = false
        // Example: after page 2 is appended, mPage becomes 3 for the next load-more.
        mPage++
        mAdapter.addData(data as MutableList<AuditTaskBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        isLoadMore = false
        // In BaseQuickAdapter, true hides the load-more footer instead of showing an end-of-data
        // footer.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        isLoadMore = false
        mAdapter.loadMoreFail()
    }

    override fun refresh() {
        // The spinner is turned on before getData, so onStart skips the loading view and the
        // response goes to refreshSuccess or refreshError.
        refresh.isRefreshing = true
        isLoadMore = false
        mPage = 1

        getData()
    }

    override fun refreshSuccess(data: List<*>) {
        refresh.isRefreshing = false
        mPage++
        mAdapter.setNewData(data as MutableList<AuditTaskBean>)
    }

    override fun refreshError() {
        // Only stops the spinner, and the list keeps its previous items.
        refresh.isRefreshing = false
    }

    class MissionAuditAdapter : BaseQuickAdapter<AuditTaskBean, BaseViewHolder>(R.layout.item_audit_mission) {

        override fun convert(helper: BaseViewHolder, item: AuditTaskBean) {
            helper.setText(R.id.mission_name, item.guide_name)
                .setText(R.id.mission_deadline, "执行时间：${item.start_time}至${item.end_time}")
                .setText(R.id.mission_type, "任务名称：${item.task_name}")
                .setText(R.id.mission_time, CommonUtils.formatStrDate(item.push_time, "yyyy-MM-dd"))


            val textView = helper.getView<TextView>(R.id.mission_status)

            // audit_status 1 hides the label. 2 shows it in the in-progress colour. Any other
            // value shows the rejected text in the reject colour.
            val pairs = when (item.audit_status) {
                1 -> { //未审核
                    textView.visibility = View.GONE
                    Pair("未审核", R.color.mission_status_doing)
                }
                2 -> { //已通过
                    textView.visibility = View.VISIBLE
                    Pair("已通过", R.color.mission_status_doing)
                }
                else -> { //已驳回
                    textView.visibility = View.VISIBLE
                    Pair("已驳回", R.color.mission_status_reject)
                }
            }

            textView.text = pairs.first
            // Turns the colour resource id into a colour int using the view's own context.
            textView.setTextColor(ContextCompat.getColor(textView.context, pairs.second))
        }
    }
}
