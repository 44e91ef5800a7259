/*
 * Shows a searchable, status-filtered, paged list of batch-send tasks and reloads it from the
 * presenter. The full reload path is getData, then the presenter, then showContents, showEmpty or
 * showError. The load-more path is the adapter listener, then the presenter, then
 * loadmoreComplete, loadmoreEnd or loadmoreFiled. searchKey, type and mPage are the shared query
 * state that every request reads. The EventBus registration in initContent must be undone in
 * onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.inputmethod.EditorInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.BatchSendMsg
import com.ixvalor.iotdata_ms.pojo.event.AddSendTask
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.BatchSendContract
import com.ixvalor.iotdata_ms.ui.persenter.BatchSendPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.ui.widget.alertview.OnItemClickListener
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical

import kotlinx.android.synthetic.main.activity_batch_send.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BatchSendActivity : BaseActivity(), BatchSendContract.BatchSendView {

    private val mPresenter by lazy {
        BatchSendPresenter(this)
    }

    /**
     * Next page to request: it is 1 while a full reload is in flight and is advanced after each
     * page arrives.
     */
    private var mPage = 1
    private var searchKey = ""
    private lateinit var mAdapter: BatchSendAdapter
    override val contentViewLayout = R.layout.activity_batch_send

    override fun initContent() {
        super.initContent()
        // Registration is paired with the unregister in onDestroy; an AddSendTask event then
        // triggers a full reload.
        EventBus.getDefault().register(this)
        tvBack.click { finish() }
        // The view is attached before the first getData below, so the presenter has a view to
        // deliver results to.
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = BatchSendAdapter(this)
        recyclerView.vertical()
        recyclerView.divider(color(this, R.color.transparent), 16)
        recyclerView.adapter = mAdapter
        stateView.setOnRetryClickListener { getData() }
        refresh.setOnRefreshListener { getData() }
        // Load-more reuses the current searchKey and type, so the appended pages stay consistent
        // with the first page.
        mAdapter.setOnLoadMoreListener({
            mPresenter.getData(searchKey, mPage, type, true, false)
        }, recyclerView)
        getData()
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKey = etSearch.text.toString().trim()
                // A blank query only shows a toast and keeps the current list. The key is still
                // stored trimmed, and the next reload uses it.
                if (searchKey.isNotEmpty()) {
                    // 隐藏键盘
                    hideKeyboard(etSearch)
                    getData()
                } else {
                    T.show(this, "请输入搜索关键词", 2)
                }
                // Returning true consumes the search action; other IME actions return false and
                // are left to the default handling.
                return@setOnEditorActionListener true
            }
            false
        }
        // Clearing the field drops the keyword and reloads with the status filter alone.
        etSearch.setOnClearListener {
            searchKey = ""
            hideKeyboard(etSearch)
            getData()
        }
        tvRight.setOnClickListener {
            hideKeyboard(etSearch)
            val data = arrayOf("全部", "未开始", "进行中", "已完成", "已取消")
            // Sheet position 0 maps to type 9 and positions 1–4 map to types 0–3. Picking the
            // status that is already active neither changes the label nor reloads.
            AlertView("消息状态", null, "取消", null,
                    data, this, AlertView.Style.ActionSheet, R.color.blue, R.color.color_999999,
                    R.color.blue, OnItemClickListener { o, position ->
                when (position) {
                    0 -> {
                        if (type != 9) {
                            type = 9
                            tvRight.text = "全部"
                            getData()
                        }
                    }
                    1 -> {
                        if (type != 0) {
                            type = 0
                            tvRight.text = "未开始"
                            getData()
                        }
                    }
                    2 -> {
                        if (type != 1) {
                            type = 1
                            tvRight.text = "进行中"
                            getData()
                        }
                    }
                    3 -> {
                        if (type != 2) {
                            type = 2
                            tvRight.text = "已完成"
                            getData()
                        }
                    }
                    4 -> {
                        if (type != 3) {
                            type = 3
                            tvRight.text = "已取消"
                            getData()
                        }
                    }
                }
            }).setCancelable(true).show()
        }
        tvAddBatchSend.click {
            BatchSendAddActivity.start(this)
        }
    }

    /**
     * This runs on the main thread, so getData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addSendTask(event: AddSendTask) {
        getData()
    }

    /**
     * Resets paging so the request fetches page 1 and the result replaces the list instead of
     * appending to it.
     */
    fun getData() {
        mPage = 1
        mPresenter.getData(searchKey, mPage, type, false, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }

    /**
     * Status filter sent with every request; 9 is the initial value and matches sheet position 0.
     */
    internal var type = 9

    override fun showLoading() {
        stateView.showLoading()
    }

    override fun showError() {
        stateView.showRetry()
    }

    override fun showEmpty() {
        // The swipe spinner is stopped here too, otherwise a pull-to-refresh that returns nothing
        // would keep spinning.
        if (refresh.isRefreshing) refresh.isRefreshing = false
        stateView.showEmpty()
    }

    override fun <T> showContent(data: T) {
    }

    /**
     * The adapter's data is replaced, and after mPage++ it is always 2. For example, the first
     * load gets page 1, then load-more asks for page 2, and loadmoreComplete moves mPage to 3.
     */
    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as MutableList<BatchSendMsg>?)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        stateView.showContent()
    }

    /**
     * Appends the page and advances mPage only on success. A failed load-more therefore retries
     * the same page.
     */
    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as Collection<BatchSendMsg>)
        mAdapter.loadMoreComplete()
    }

    /**
     * The argument passed to loadMoreEnd is true, and no further load-more requests follow until
     * the list data is reset.
     */
    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    /**
     * Only the spinner is stopped; the rows already shown stay visible.
     */
    override fun refreshError() {
        if (refresh.isRefreshing) refresh.isRefreshing = false
    }

    override fun refresh() {

    }

    override fun refreshSuccess(data: List<*>) {
    }

    inner class BatchSendAdapter(private val ctx: Context) : BaseQuickAdapter<BatchSendMsg, BaseViewHolder>(R.layout.layout_batch_send) {
        override fun convert(helper: BaseViewHolder, item: BatchSendMsg) {
            // Status 0, 1 and 3 get their own colored labels. Any other value, including 2, is
            // shown with the final label.
            val state = when (item.status) {
                0 -> "<font color=\"#F6C51C\">未开始</font>"
                1 -> "<font color=\"#63C561\">进行中</font>"
                3 -> "<font color=red>已取消</font>"
                else -> "<font color=\"#2B2B2B\">已完成</font>"
            }
            // The info text is built as HTML so that each value and the status label keep their
            // font color. It shows the success amount over the total send amount.
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.name)
                    .setText(com.ixvalor.iotdata_durex.R.id.tvInfo, Html.fromHtml("创建时间：<font color=\"#2B2B2B\">${CommonUtils.formatDate(item.created_at)}</font><br/>" +
                            "群发时间：<font color=\"#2B2B2B\">${item.send_time}</font><br/>" +
                            "群发数量：<font color=\"#2B2B2B\">（成功/总数）${item.success_amt}/${item.send_amt}</font><br/>" +
                            "群发状态：$state"))
        }

    }

    /**
     * start needs only a Context, since the screen takes no extras and restores its state from
     * defaults.
     */
    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, BatchSendActivity::class.java))
        }
    }

}
