/*
 * Shows system notifications as a paged list with pull-to-refresh, load-more paging and a status
 * view for the loading, empty and retry states. The activity asks SystemMsgPresenter for pages,
 * and the presenter reports back through the SystemMsgView callbacks. mPage holds the number of
 * the next page to fetch. The adapter turns each SystemMsg into a row.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R.id.tvContent
import com.ixvalor.iotdata_durex.R.id.tvTime
import com.ixvalor.iotdata_durex.R.id.tvTitle
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SystemMsg
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.SystemMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.SystemMsgPresenter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_system_msg.*
import okhttp3.ResponseBody

/**
 * Description: 系统通知
 */
class SystemMsgActivity : BaseActivity(), SystemMsgContract.SystemMsgView {


    private val mPresenter by lazy { SystemMsgPresenter(this) }
    private lateinit var mAdapter: SystemMsgAdapter
    /**
     * Number of the next page that load-more will request; it becomes 2 once the first page is
     * shown.
     */
    private var mPage = 1
    override fun <T> showContent(data: T) {

    }

    override fun refresh() {

    }

    /**
     * Only stops the refresh spinner, so the list and the status view keep their current state.
     */
    override fun refreshError() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)

    }

    /**
     * Appends the page and then moves to the next one, so after pages 1 and 2 have loaded, mPage
     * is 3.
     */
    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as Collection<SystemMsg>)
        mAdapter.loadMoreComplete()
    }

    /**
     * On a pull-to-refresh, mPage is reset to 1 and then incremented, so the next load-more asks
     * for page 2.
     */
    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as MutableList<SystemMsg>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showEmpty()
    }

    override fun showError() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showRetry()
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code, this, errorBody)
    }

    override val contentViewLayout: Int = R.layout.activity_system_msg


    override fun initContent() {
        super.initContent()
        // The view is attached before any getData call so that the presenter's callbacks have a
        // target.
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = SystemMsgAdapter(this)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        statusView.setOnRetryClickListener { mPresenter.getData(1, false, true) }
        refresh.setOnRefreshListener { mPresenter.getData(1, false, true) }
        // The true/false pair marks this call as a load-more, which routes its results to the
        // loadmore callbacks.
        mAdapter.setOnLoadMoreListener({ mPresenter.getData(mPage, true, false) }, recyclerView)
        mPresenter.getData(1, false, true)
        mAdapter.itemClick(recyclerView) { adapter, _, position ->

        }
    }


    /**
     * Fills each row with the title, the content and the creation time formatted to the minute;
     * item is assumed non-null.
     */
    class SystemMsgAdapter(private val c: Context) : BaseQuickAdapter<SystemMsg, BaseViewHolder>(R.layout.item_system_msg) {
        override fun convert(helper: BaseViewHolder, item: SystemMsg?) {
            with(helper) {
                setText(tvTitle, item!!.title)
                setText(tvContent, item.content)
                setText(tvTime, CommonUtils.formatDate(item.created_at, "yyyy-MM-dd HH:mm"))
            }
        }


    }
}
