/*
 * Shows the user's points: a total at the top, and below it a paged list of point-change records
 * with pull-to-refresh, retry and load-more. initContent sets up the views and asks the presenter
 * for the total and for page 1. The presenter answers through the view callbacks, which fill the
 * adapter, switch the status view and stop the refresh spinner. mPage holds the next page to
 * request, and only the content and load-more success callbacks advance it. The presenter is
 * attached in initContent and detached in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.NewPointInfo
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.PointListContract
import com.ixvalor.iotdata_ms.ui.persenter.PointListPresenter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_my_points.*
import okhttp3.ResponseBody

class MyPointsActivity : BaseActivity(), PointListContract.PointListView {

    /**
     * Next page for load-more. It stays 1 until the first page arrives, then points one past the
     * last page added.
     */
    private var mPage = 1

    /**
     * Created on first use, which is the attachView call in initContent.
     */
    private val mPresenter: PointListPresenter by lazy { PointListPresenter(this) }

    private lateinit var mAdapter: PointListAdapter

    override val contentViewLayout: Int = R.layout.activity_my_points

    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code, this, errorBody)
    }

    override fun initContent() {
        super.initContent()
        // Shows 0 until showTotalNum puts in the fetched total.
        tvAll.text = 0.toString()
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = PointListAdapter(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(
            RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL,
                R.drawable.divider_10
            )
        )
        recyclerView.adapter = mAdapter
        recyclerView.setItemViewCacheSize(6)
        // Retry and pull-to-refresh both reload page 1 with the same flags as the initial load;
        // showContents then resets mPage.
        statusView.setOnRetryClickListener {
            mPresenter.getData(1, false, true)
        }
        refresh.setOnRefreshListener {
            mPresenter.getData(1, false, true)
        }
        mAdapter.setOnLoadMoreListener(
            {
                // Load-more asks for the page held in mPage. Only loadmoreComplete advances it, so
                // after a failed or empty page the same number is sent next time.
                mPresenter.getData(mPage, true, false)
            }, recyclerView
        )


        // The total and the first page are two separate requests, answered through showTotalNum
        // and showContents.
        mPresenter.getTotalData()
        mPresenter.getData(1, false, true)

        tvExchange.click {
            T.show(
                this,
                "暂未开放，敬请期待...",
                2
            )
        }
    }

    override fun refresh() {

    }

    /**
     * Only stops the spinner; the list and the status view stay as they are.
     */
    override fun refreshError() {
        if (refresh.isRefreshing) refresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun refreshSuccess(data: List<*>) {

    }

    /**
     * 展示总数据 我的积分
     */
    override fun showTotalNum(num: Int) {
        tvAll.text = num.toString()
    }

    /**
     * 展示加载视图
     */
    override fun showLoading() {
        statusView.showLoading()
    }

    /**
     * 出错重试
     */
    override fun showError() {
        statusView.showRetry()
    }

    /**
     * 没领取数据 没数据
     */
    override fun showEmpty() {
        // The spinner is stopped here as well, because an empty result can come from a
        // pull-to-refresh.
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showEmpty()
    }

    override fun <T> showContent(data: T) {

    }

    /**
     * 展示内容数据 只有列表数据时才需要实现
     */
    override fun showContents(data: List<*>) {
        // Replaces the whole list. The unchecked cast assumes the presenter delivers NewPointInfo
        // items.
        mAdapter.setNewData(data as MutableList<NewPointInfo>?)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            // Example: after a pull-to-refresh, mPage is reset to 1 and then incremented to 2, so
            // the next load-more requests page 2.
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    /**
     * 加载更多 数据
     */
    override fun loadmoreComplete(data: List<*>) {
        // Advanced before the items are appended, so mPage names the page after the one just
        // added.
        mPage++
        mAdapter.addData(data as MutableList<NewPointInfo>)
        mAdapter.loadMoreComplete()
    }

    /**
     * 加载更多 没数据
     */
    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    /**
     * 加载更多 数据加载失败
     */
    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, MyPointsActivity::class.java))
        }
    }

    class PointListAdapter(private val c: Context) :
        BaseQuickAdapter<NewPointInfo, BaseViewHolder>(
            R.layout.layout_point_item
        ) {
        /**
         * 积分变动记录 1 任务奖励 2.内容奖励 3 直播奖励 4积分兑换 5后台操作
         */
        override fun convert(helper: BaseViewHolder, item: NewPointInfo?) {
            // A null item throws at the !!. Unknown types get the same title as type 1.
            val title = when (item!!.type) {
                1 -> "任务奖励"
                2 -> "内容奖励"
                3 -> "直播奖励"
                4 -> "积分兑换"
                5 -> "后台控制"
                else -> "任务奖励"
            }
            // Example: a point of 20 shows "+20", makes tvAddImg visible and uses the first
            // colour. A point of -5 shows "-5", hides tvAddImg and uses the second colour. A point
            // of 0 shows "0" and is handled like a negative.
            helper.setText(DurexR.id.tvTitle, title)
                .setText(DurexR.id.tvTime, CommonUtils.formatDate(item.create_time))
                .setText(DurexR.id.tvNum, "${if (item.point > 0) "+" else ""}${item.point}")
                .setVisible(R.id.tvAddImg, item.point > 0)
            if (item.point > 0) {
                helper.setTextColor(DurexR.id.tvNum, c.resources.getColor(R.color.color_383eb5))
            } else {
                helper.setTextColor(DurexR.id.tvNum, c.resources.getColor(R.color.color_de564f))
            }
        }

    }

}
