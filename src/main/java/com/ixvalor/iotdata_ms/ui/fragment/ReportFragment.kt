/*
 * Shows a paged list of report boards with a header grid of shortcuts that depends on the user's
 * permissions. initViews wires the lists and triggers the first getData. Each getData call asks
 * for page mPage through the shared callback mGetListRequest. That callback uses isLoadMore and
 * the SwipeRefreshLayout's refreshing flag to pick how the result is applied. Loading page 1 also
 * reloads the current user, and that in turn rebuilds the header through initHeader.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ReportBoard
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.WorkItem
import com.ixvalor.iotdata_ms.pojo.event.UpdateUserInfo
import com.ixvalor.iotdata_ms.ui.activity.CheckSaleActivity
import com.ixvalor.iotdata_ms.ui.activity.CouponRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.QueryScoreActivity
import com.ixvalor.iotdata_ms.ui.activity.SaleRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.WebActivity
import com.ixvalor.iotdata_ms.ui.adapter.WorkAdapter
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.ixvalor.iotdata_ms.utils.SpUtils
import org.greenrobot.eventbus.EventBus

/**
 * Implements the BaseListView callbacks, which mGetListRequest picks among for each reply.
 */
class ReportFragment : LateInitFragment(), BaseView.BaseListView {

    //适配器ReportAdapter
    private lateinit var mAdapter: ReportAdapter
    //布局文件
    private lateinit var headView: View

    /**
     * Grid inside headView that holds the permission-based shortcuts.
     */
    private lateinit var recyclerView1: RecyclerView
    //适配器WorkAdapter
    private lateinit var workAdapter: WorkAdapter

    /**
     * 当前页
     */
    private var mPage = 1
    //是否加载更多
    var isLoadMore = false

    /**
     * One callback object is shared by every page request, so replies are routed only by the
     * current isLoadMore and refreshing state at the moment they arrive.
     */
    private val mGetListRequest by lazy {
        object : RequestCallBack<List<ReportBoard>>() {
            override fun onStart() {

            }

            /**
             * Precedence is load-more first, then pull-to-refresh, then first load. A null or
             * empty page ends load-more, or otherwise clears the list.
             */
            override fun onSuccess(entity: List<ReportBoard>?, message: String) {

                if (entity == null || entity.isEmpty()) {
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                        showEmpty()
                    } else {
                        showEmpty()
                    }
                    return
                }
                
                if (isLoadMore) {
                    loadmoreComplete(entity)
                } else if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    refreshSuccess(entity)
                } else {
                    showContents(entity)
                }
            }

            /**
             * The error is reported through handleThrowable before the matching failure state is
             * applied.
             */
            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
                if (isLoadMore) {
                    loadmoreFiled()
                } else if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    refreshError()
                } else {
                    showError()
                }
            }
        }
    }

    /**
     * Clearing the data lets the adapter fall back to its empty view, if initHeader has set one.
     */
    override fun showError() {
        mAdapter.setNewData(null)
    }

    override fun showEmpty() {
        mAdapter.setNewData(null)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_report
    }

    override fun <T> showContent(data: T) {
    }

    override fun showLoading() {
    }

    /**
     * Everything here runs against requireView(), so it needs the fragment's view to exist
     * already.
     */
    override fun initViews(rootView: View) {

        mAdapter = ReportAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).vertical()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).divider(color(R.color.color_f7f7f7), 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Opens the board in a web page whose URL is built from the board fields. For example,
        // category "x" and id "7" give BASEURL + "cboard/report.html#/dashboard/x/7?apptype=2".
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ReportBoard
            WebActivity.start(mContext, item.board_name, Constants.BASEURL + "cboard/report.html#/dashboard/" + item.category_name + "/" + item.board_id  + "?apptype=2")
        }

        // The swipe gesture sets the refreshing flag itself, so the reply goes through
        // refreshSuccess or refreshError.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPage = 1
            getData()
        }

        // isLoadMore has to be set before getData, because the shared callback reads it to append
        // rather than replace.
        mAdapter.setOnLoadMoreListener({
            isLoadMore = true
            getData()
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))

        // Inflated with no parent and attached only by initHeader, once the user has at least one
        // shortcut.
        headView = View.inflate(mContext, R.layout.item_report_header, null)
        recyclerView1 = headView.findViewById(R.id.recyclerView1)
        workAdapter = WorkAdapter()
        recyclerView1.vertical(4, false)
        // Turning off item animations keeps the grid from animating when initHeader swaps its
        // whole list.
        recyclerView1.itemAnimator = null
        recyclerView1.adapter = workAdapter

        workAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as WorkItem
            // These ids match the ones initHeader creates, and each opens its own screen. Any
            // other id shows a short notice instead.
            when(item.id){
                "C03002" -> {
                    IntentUtils.skipActivity(mContext as Activity, CheckSaleActivity::class.java)
                }
                "C03003" -> {
                    IntentUtils.skipActivity(mContext as Activity, CouponRecordActivity::class.java)
                }
                "C03004" -> {
                    SaleRecordActivity.start(mContext)
                }
                "C04007" -> {
                    QueryScoreActivity.start(mContext)
                }else-> {
                    T.show(mContext, "功能开发中，敬请期待~", 2)
                }
            }
        }

        // First load, at page 1, so the user info and header are fetched too.
        getData()

    }

    /**
     * Collects a shortcut for each permission entry whose scope is non-zero and whose code is one
     * of four known codes. The same code listed twice gives two tiles.
     */
    private fun initHeader() {
        val list = arrayListOf<WorkItem>()
        Constants.user.permissions?.forEach {
            it.data.forEach {
                if (it.scope != 0) {
                    if (it.code == "C03002") {
                        list.add(WorkItem("C03002", "核销记录", R.mipmap.hxjl))
                    }
                    if (it.code == "C03003") {
                        list.add(WorkItem("C03003", "发券记录", R.mipmap.fqjl))
                    }
                    if (it.code == "C03004") {
                        list.add(WorkItem("C03004", "销售记录", R.mipmap.xsjl))
                    }
                    if (it.code == "C04007") {
                        list.add(WorkItem("C04007", "业绩查询", R.mipmap.yjcx))
                    }
                }
            }
        }
        // The grid is updated before the header is attached, so an already-attached header shows
        // the new list at once.
        workAdapter.setNewData(list)

        // With no shortcuts, an existing header is removed. Otherwise the adapter is only set up
        // to show its empty view along with the header. With shortcuts, the header is added only
        // once, and later calls rely on the workAdapter update above.
        if (list.isEmpty()) {
            if (mAdapter.headerLayoutCount != 0)
                mAdapter.removeAllHeaderView()
            else {
                mAdapter.setHeaderAndEmpty(true)
                mAdapter.setEmptyView(R.layout.base_empty, recyclerView1)
            }
        } else {
            if (mAdapter.headerLayoutCount == 0) {
                mAdapter.setHeaderAndEmpty(true)
                mAdapter.setEmptyView(R.layout.base_empty, recyclerView1)
                mAdapter.addHeaderView(headView)
            }
        }
    }

    /**
     * Asks for the current page. On page 1 it also starts a separate user request, and the two
     * replies can arrive in either order.
     */
    fun getData() {
        if (mPage == 1) refreshUserInfo()
        HwsjApi.getReportLists(mPage, mGetListRequest)
    }

    /**
     * On success, replaces the global user and saves it as JSON under "loginUser". It then posts
     * UpdateUserInfo and rebuilds the header. A null user changes nothing.
     */
    private fun refreshUserInfo() {
        HwsjApi.getCurrUserInfo(object : RequestCallBack<User>() {
            override fun onSuccess(entity: User?, message: String) {
                entity?.let {
                    Constants.user = entity
                    SpUtils.getInstance().put("loginUser", CommonUtils.getJsonStr(entity)).commit()
                    EventBus.getDefault().post(UpdateUserInfo())
                    initHeader()
                }
            }
            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
            }
        })
    }

    /**
     * After page 1 is shown, mPage becomes 2, so the next load-more asks for page 2.
     */
    override fun showContents(data: List<*>) {
        mPage++
        mAdapter.setNewData(data as MutableList<ReportBoard>)
    }

    /**
     * Adds the page and moves mPage on by one, then lets the adapter accept the next load-more
     * trigger.
     */
    override fun loadmoreComplete(data: List<*>) {
        isLoadMore = false
        //成功获取更多数据
        mPage++
        mAdapter.addData(data as MutableList<ReportBoard>)
        mAdapter.loadMoreComplete()
    }

    /**
     * Passing true hides the load-more footer once there is nothing left.
     */
    override fun loadmoreEnd() {
        isLoadMore = false
        //获取更多数据为空
        mAdapter.loadMoreEnd(true)
    }

    /**
     * Leaves mPage unchanged, so a retry asks for the same page again.
     */
    override fun loadmoreFiled() {
        isLoadMore = false
        //加载更多失败
        mAdapter.loadMoreFail()
    }

    /**
     * Refresh started from code: it shows the spinner itself, so the reply is handled as a
     * refresh.
     */
    override fun refresh() {
        //开始刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        mPage = 1
        getData()
    }

    /**
     * Replaces the list rather than appending, and moves mPage on past page 1.
     */
    override fun refreshSuccess(data: List<*>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        mPage++
        mAdapter.setNewData(data as MutableList<ReportBoard>)
    }

    /**
     * Only the spinner is stopped, and the rows already shown stay in place.
     */
    override fun refreshError() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
    }

    override fun getBundle(bundle: Bundle?) {

    }

    override fun lazyLoad() {
    }

    /**
     * Each row shows the board name, with the icon and the sub-label hidden.
     */
    inner class ReportAdapter : BaseQuickAdapter<ReportBoard, BaseViewHolder>(R.layout.item_approve) {
        override fun convert(helper: BaseViewHolder, item: ReportBoard) {
            helper.setGone(com.vivo.push.R.id.icon, false)
                    .setText(com.ixvalor.iotdata_durex.R.id.label, item.board_name)
                    .setText(com.ixvalor.iotdata_durex.R.id.sub_label, "")
                    .setVisible(com.ixvalor.iotdata_durex.R.id.sub_label, false)
        }
    }


}
