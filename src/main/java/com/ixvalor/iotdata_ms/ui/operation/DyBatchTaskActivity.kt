/*
 * Shows a paged, searchable list of batch tasks for the id passed in the starting Intent, filtered
 * by a status tab. Tab selection, pull-to-refresh, search and clearing the search all reset to
 * page 1 and ask MediaManagePresenter for data. The presenter reports back through the view
 * callbacks, which replace or append adapter data. mPage is shared between getData, the load-more
 * listener and those callbacks. The inner adapter draws each task and colours its status badge.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DyStatistics
import com.ixvalor.iotdata_ms.pojo.DyTaskBean
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.MediaManageContract
import com.ixvalor.iotdata_ms.ui.persenter.MediaManagePresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.material.tabs.TabLayout

class DyBatchTaskActivity : BaseActivity(),MediaManageContract.MediaManageView {
    companion object {
        /**
         * The id travels as the "id" extra, which initView reads back with -1 as its default.
         */
        fun start(context: Context,id:Int) {
            context.startActivity(Intent(context, DyBatchTaskActivity::class.java).putExtra("id",id))
        }
    }
    private lateinit var mAdapter: DyTaskAdapter
    private var mPage=1
    private var type= ""
    var mId=-1
    private var searchValue=""
    private val mPresenter: MediaManagePresenter by lazy {
        MediaManagePresenter(this)
    }
    override val contentViewLayout: Int get() {
        return R.layout.activity_dy_batch_task
    }

    override fun initView() {
        // Read before super.initView so that mId is already set when the base setup runs.
        mId=intent.getIntExtra("id",-1)
        super.initView()

        // Each tab's id becomes the status filter sent to the presenter, so the tab order does not
        // follow the id order.
        val list = arrayListOf<PureIdName>(
            PureIdName(0, "全部"),
            PureIdName(1, "已上传"),
            PureIdName(3, "上传失败"),
            PureIdName(4, "已执行"),
            PureIdName(6, "已取消"),
            PureIdName(2, "已上传视频"),
            PureIdName(5, "发布失败")
        )
        // Each entry becomes one tab, with its id stored as the tab's tag for onTabSelected.
        for(item in list) {
            findViewById<TabLayout>(R.id.tab)
                .addTab(findViewById<TabLayout>(R.id.tab).newTab().setText(item.name).setTag(item.id))
        }
        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag is cast back to Int and turned into a string. For example, a tab tagged
                // 3 gives type "3", while tag 0 is turned into "" so that no status filter is
                // sent.
                type = (tab?.tag as Int).toString()
                if (type == "0")
                    type = ""
                getData()
            }
        })

        // The view is attached here, before the first getData call at the end of initView.
        mPresenter.attachView(this)
        findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeColors(resources.getColor(
            R.color.colorAccent))
        mAdapter = DyTaskAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).vertical()
        findViewById<RecyclerView>(R.id.recyclerView).divider(color(this, R.color.transparent),20)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { getData() }
        // Only the IME search action is handled and consumed. Any other action returns false, so
        // the default editor handling still runs.
        findViewById<XEditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchValue=findViewById<XEditText>(R.id.etSearch).text.toString().trim()
                search()
                return@setOnEditorActionListener true
            }
            false

        }
        // Clearing the field drops the search term and reloads from page 1.
        findViewById<XEditText>(R.id.etSearch).setOnClearListener { searchValue=""
            search() }
        // The tapped item is serialized to a JSON string, and the detail screen receives that
        // string rather than the object.
        mAdapter!!.setOnItemClickListener{ _, _, i ->
            var json=CommonUtils.getJsonStr(mAdapter!!.data.get(i))
            DyTaskDetailActivity.start(this,json)
        }
        // Requests the page held in mPage with the two boolean flags in the opposite order from
        // getData. The result comes back through loadmoreComplete, loadmoreEnd or loadmoreFiled.
        mAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPresenter.getData(0,mId,mPage,searchValue,type,true,false)
        }, findViewById<RecyclerView>(R.id.recyclerView))

        var newTaskView=findViewById<TextView>(R.id.tvNewTask)
        newTaskView.click {

           // Opens the new-task screen for the same id this list was started with.
           DyTaskActivity.start(this,mId) }

        getData()


    }
    override fun initContent() {
        super.initContent()
    }
    /**
     * Hides the keyboard and turns on the refresh spinner, which showContents or showEmpty turns
     * off later.
     */
    fun search(){
        BaseActivity.hideKeyboard(findViewById<XEditText>(R.id.etSearch))
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing=true
        getData()
    }
    /**
     * Every full reload restarts at page 1, whatever was loaded before.
     */
    fun getData(){
        mPage=1
        mPresenter.getData(0,mId,mPage,searchValue,type,false,true)
    }
    override fun showLoading() {
        findViewById<StateView>(R.id.stateView).showLoading()
    }

    override fun showError() {
        findViewById<StateView>(R.id.stateView).showRetry()
    }

    override fun showEmpty() {
        // The spinner is stopped only if it is running, so the empty state also ends a
        // pull-to-refresh or a search.
        if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing=false
        }
        findViewById<StateView>(R.id.stateView).showEmpty()
    }

    override fun <T> showContent(data: T) {

    }

    /**
     * Replaces the whole list. After a reload, mPage goes from 1 to 2, so the next load-more asks
     * for page 2.
     */
    override fun showContents(data: List<*>) {
        mAdapter!!.setNewData(data as MutableList<DyTaskBean>?)
        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            // A reload that started the spinner forces the page back to 1 before the increment
            // below.
            mPage=1
        }
        mPage++
        findViewById<StateView>(R.id.stateView).showContent()
    }

    /**
     * Appends a page and advances the counter. For example, a load-more of page 2 leaves mPage at
     * 3.
     */
    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter!!.addData(data as Collection<DyTaskBean>)
        mAdapter!!.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the end-of-list footer once no more pages are available.
        mAdapter!!.loadMoreEnd(true)

    }

    override fun getAccountData(isSucc: Boolean, statistics: DyStatistics?) {
    }

    override fun loadmoreFiled() {
        // Shows the adapter's load-more failure state, from which the same page can be requested
        // again because mPage was not advanced.
        mAdapter!!.loadMoreFail()
    }

    override fun refresh() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun refreshError() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from this view when the activity is destroyed.
        mPresenter.detachView()
    }


    /**
     * Declared inner so that convert can resolve colours through the enclosing activity.
     */
    inner class DyTaskAdapter(private val context: Context) :
        BaseQuickAdapter<DyTaskBean, BaseViewHolder>(R.layout.item_dy_send_c) {

        override fun convert(helper: BaseViewHolder, item: DyTaskBean) {
            // The info text gets the formatted actual_finish_time only for status 4. The lvMsgInfo
            // view's visibility is also tied to status 4.
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.task_name)
                    .setText(com.ixvalor.iotdata_durex.R.id.tvInfo, "视频消息" + (if (item.status == 4) "：" + CommonUtils.formatDate(item.actual_finish_time) else ""))
                    .setGone(R.id.lvMsgInfo, item.status == 4)
            // Play, like and comment counts are read from item.statistics only for status 4.
            if (item.status == 4) {
                helper
                    .setText(com.ixvalor.iotdata_durex.R.id.tvNum1, item.statistics.play_count.toString())
                    .setText(com.ixvalor.iotdata_durex.R.id.tvNum2, item.statistics.digg_count.toString())
                    .setText(com.ixvalor.iotdata_durex.R.id.tvNum3, item.statistics.comment_count.toString())
            }
            val tvState = helper.getView<TextView>(R.id.tvState)
            // mutate() lets this badge's stroke change without affecting other views that share
            // the same background drawable. The cast expects the badge background to be a
            // GradientDrawable.
            val myGrad = tvState.background.mutate() as GradientDrawable

            // Statuses 1, 2, 3 and 5 use status2, 4 uses status1 and 6 uses status3. Any other
            // value leaves the badge as it was last drawn for this recycled view.
            when (item.status) {
                1 -> {
                    myGrad.setStroke(1, color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.setTextColor(color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.text = "上传中"
                }
                2 -> {
                    myGrad.setStroke(1, color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.setTextColor(color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.text = "已上传"
                }
                3 -> {
                    myGrad.setStroke(1, color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.setTextColor(color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.text = "上传失败"
                }
                4 -> {
                    myGrad.setStroke(1, color(this@DyBatchTaskActivity, R.color.status1))
                    tvState.setTextColor(color(this@DyBatchTaskActivity, R.color.status1))
                    tvState.text = "已执行"
                }
                5 -> {
                    myGrad.setStroke(1, color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.setTextColor(color(this@DyBatchTaskActivity, R.color.status2))
                    tvState.text = "发布失败"
                }
                6 -> {
                    myGrad.setStroke(1, color(this@DyBatchTaskActivity, R.color.status3))
                    tvState.setTextColor(color(this@DyBatchTaskActivity, R.color.status3))
                    tvState.text = "已取消"
                }

            }
        }
    }

}
