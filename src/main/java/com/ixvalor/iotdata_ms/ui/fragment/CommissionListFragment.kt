/*
 * Shows a paged list of commission orders in a pull-to-refresh RecyclerView, driven by
 * CommissionListPresenter, which calls back into the view methods here. The index from the
 * arguments goes to the presenter. lazyLoad fetches the first page, and pull-to-refresh, retry and
 * scroll-to-end each request a page through getCommissionData. mPage holds the next page to ask
 * for: showContents replaces the list and loadmoreComplete appends to it. statusView switches
 * between the loading, retry, empty and content states.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.OrderInfo
import com.ixvalor.iotdata_ms.ui.persenter.CommissionListContract
import com.ixvalor.iotdata_ms.ui.persenter.CommissionListPresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadHead
import kotlinx.android.synthetic.main.layout_new_refresh_list.*

class CommissionListFragment : LateInitFragment(), CommissionListContract.CommissionListView {

    // Next page to request. It starts at 1 and only moves on after a page has been shown, so a
    // failed request leaves it on the same page.
    private var mPage = 1
    private var mIndex = "-1"

    // Lazy, so mIndex is read once, on first access. getBundle must have set it before initViews
    // calls attachView, and later changes to mIndex never reach the presenter.
    private val mPresenter: CommissionListPresenter by lazy {
        CommissionListPresenter(mContext, mIndex)
    }

    private lateinit var mAdapter: CommissionListAdapter

    override fun getBundle(bundle: Bundle?) {
        // Throws if the fragment has no arguments. A missing "index" key yields an empty string,
        // which replaces the -1 default.
        mIndex = bundle!!.getString("index", "")
    }

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)

        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))

        mAdapter = CommissionListAdapter(mContext)
        val manager = LinearLayoutManager(mContext)

        recyclerView.itemAnimator = null
        recyclerView.layoutManager = manager
        recyclerView.divider(size = 16)
        recyclerView.background = resources.getDrawable(R.color.color_f7f7f7)
        recyclerView.adapter = mAdapter

        statusView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                // Retry and pull-to-refresh both restart from page 1 with the second flag set.
                // Load more passes the current mPage with the first flag set instead.
                mPage = 1
                mPresenter.getCommissionData(mPage, false, true)
            }
        })

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPage = 1
                mPresenter.getCommissionData(mPage, false, true)
            }
        })

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPresenter.getCommissionData(mPage, true, false)
            }
        }, recyclerView)
    }

    override fun refreshSuccess(data: List<Any?>) {

    }

    override fun lazyLoad() {
        mPresenter.getCommissionData(mPage, false, false)
    }

    override fun refresh() {

    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        // Stops the pull-to-refresh spinner so that an empty refresh result does not leave it
        // running.
        if (refresh.isRefreshing == true) {
            refresh.isRefreshing = false
        }
        statusView.showEmpty()
    }

    override fun <T> showContent(data: T) {

    }

    override fun showContents(data: List<Any?>) {
        // Unchecked cast, so the presenter must deliver OrderInfo items.
        mAdapter.setNewData(data as List<OrderInfo>)
        // After a pull-to-refresh the page is reset before the increment, so it ends at 2 either
        // way. For example, the first load goes 1→2, a refresh goes 1→2, and the next load more
        // asks for page 2.
        if (refresh.isRefreshing == true) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<Any?>) {
        // Each appended page moves mPage on; for example, loading page 2 leaves it at 3.
        // loadMoreComplete lets the adapter raise the next load-more request.
        mPage++
        mAdapter.addData(data as Collection<OrderInfo>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the load-more footer once the list has ended.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refreshError() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_new_refresh_list
    }

    inner class CommissionListAdapter(private val context: Context) : BaseQuickAdapter<OrderInfo, BaseViewHolder>(R.layout.item_distribute_commission) {

        override fun convert(helper: BaseViewHolder, item: OrderInfo?) {
            val head = helper.getView<ImageView>(R.id.head)
            // item!! requires a non-null row. A blank avatar makes the head view INVISIBLE, so the
            // row keeps its layout space.
            if (!item!!.avatar.isNullOrBlank()) {
                head.visibility = View.VISIBLE
                head.loadHead(item.avatar, false, "")
            } else {
                head.visibility = View.INVISIBLE
            }
            // The commission gets a label prefix, while level, order number and creation time
            // share one text view on three lines.
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvMoney, "预计佣金：+${item.commission}")
                    .setText(com.ixvalor.iotdata_durex.R.id.tvStatus, item.status)
                    .setText(com.ixvalor.iotdata_durex.R.id.name, item.nickname)
                    .setText(com.ixvalor.iotdata_durex.R.id.tvInfo, "分销等级：${item.level}\n订单编号：${item.ordersn}\n下单时间：${item.createtime}")
        }
    }

}
