/*
 * Shows a paged list of withdrawal records in a pull-to-refresh list, and tapping a row opens that
 * record's detail screen. The bundle's "index" value goes into the lazily built presenter, which
 * fetches the pages. initViews wires retry, refresh and load-more to the presenter, and lazyLoad
 * asks for the first page. The presenter answers through the view callbacks, and these move mPage
 * forward.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WithdrawnBean
import com.ixvalor.iotdata_ms.ui.activity.DistributionWithdrawDetailActivity
import com.ixvalor.iotdata_ms.ui.persenter.WithdrawListContract
import com.ixvalor.iotdata_ms.ui.persenter.WithdrawListPresenter
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import kotlinx.android.synthetic.main.layout_new_refresh_list.*

class WithdrawListFragment : LateInitFragment(), WithdrawListContract.WithdrawListView{

    // Comes from the "index" bundle key and defaults to 0. The presenter reads it only once, when
    // it is built.
    private var mIndex = 0

    // The next page to request. It starts at 1 and goes up after each page that arrives.
    private var mPage = 1

    private val mPresenter by lazy {
        // This is built on first access, so mIndex must be set before then or the presenter gets
        // 0.
        WithdrawListPresenter(mContext, mIndex)
    }

    private lateinit var mAdapter: WithdrawListAdapter

    override fun getLayoutRes(): Int
        = R.layout.layout_new_refresh_list

    override fun getBundle(bundle: Bundle?) {
        // bundle!! throws if the fragment has no arguments bundle.
        mIndex = bundle!!.getInt("index", 0)
    }

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))

        mAdapter = WithdrawListAdapter(mContext)

            LinearLayoutManager(mContext).apply {
                recyclerView.itemAnimator = null
                recyclerView.layoutManager = this
                recyclerView.divider(size = 16)
                recyclerView.background = resources.getDrawable(R.color.color_f7f7f7)
                recyclerView.adapter = mAdapter
            }

        // Opens the detail screen using the tapped record's id.
        mAdapter.itemClick(recyclerView) { adapter, _, position ->
            val item = adapter.data[position] as WithdrawnBean
            DistributionWithdrawDetailActivity.start(mContext, item.id)
        }

        statusView.setOnRetryClickListener {
            // Retry and swipe-refresh both restart from page 1, passing true as the third flag
            // where lazyLoad passes false.
            mPage = 1
            mPresenter.getWithdrawData(mPage, false, true)
        }
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter.getWithdrawData(mPage, false, true)
        }
        // Requests the current mPage with the first flag true. The answer comes back through
        // loadmoreComplete, loadmoreEnd or loadmoreFiled.
        mAdapter.setOnLoadMoreListener({
            mPresenter.getWithdrawData(mPage, true, false)
        }, recyclerView)
    }

    override fun lazyLoad() {
        mPresenter.getWithdrawData(mPage, false, false)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun <T> showContent(data: T) {

    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        // Stops the refresh spinner when a refresh comes back with no rows.
        if (refresh.isRefreshing){
            refresh.isRefreshing =false
        }
        statusView.showEmpty()
    }

    override fun refresh() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun refreshError() {

    }

    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as List<WithdrawnBean>)
        if (refresh.isRefreshing){
            refresh.isRefreshing =false
            // After a refresh, mPage is reset to 1 and then raised to 2, so the next load-more
            // asks for page 2.
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // After pages 1 and 2 have loaded, mPage is 3.
        mPage++
        mAdapter.addData(data as Collection<WithdrawnBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // No more pages exist, so load-more stops firing.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    inner class WithdrawListAdapter(private val c: Context) : BaseQuickAdapter<WithdrawnBean, BaseViewHolder>(R.layout.item_distribute_withdraw) {
        override fun convert(helper: BaseViewHolder, item: WithdrawnBean?) {
                // The commission appears twice: once with a "+" sign, and once after an
                // applied-commission label.
                helper
                        .setText(R.id.tvCommission, item!!.dealtime)
                        .setText(R.id.tvInfo1, "+" + item.commission)
                        .setText(R.id.tvInfo2, item.statusstr)
                        .setText(com.ixvalor.iotdata_durex.R.id.tvMoney, "申请佣金：" + item.commission)
        }
    }
}
