/*
 * Shows a paged, pull-to-refresh list of media content for one selected account, filtered by a
 * review-status tab and an optional search keyword. Loading starts with getAccountList, which
 * fetches the accounts, selects the first one and asks the presenter for page 1. After that, tab
 * changes, the account picker, search and swipe-refresh all go through getData, which resets
 * paging to page 1. The presenter answers through the view callbacks: showContents replaces the
 * list, loadmoreComplete appends a page, and the error and empty callbacks stop the refresh
 * spinner. The fields status, accountId, searchValue and mPage are the shared query state read by
 * every request.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DouyinAccount
import com.ixvalor.iotdata_ms.pojo.KeyLabel
import com.ixvalor.iotdata_ms.pojo.MediaContentBean
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.MediaContentContract
import com.ixvalor.iotdata_ms.ui.persenter.MediaContentPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_media_content_lib.*

class MediaContentLibActivity : BaseActivity(), MediaContentContract.MediaContentView {
    private lateinit var mAdapter: MediaContentAdapter
    // Review-status filter sent with each request. It is set from the selected tab's tag (0, 3, 1
    // or 2) and starts at 0 to match the first tab.
    private var status = 0
    private var type = 1
    // Next page to request. After page 1 arrives it becomes 2, so the first load-more asks for
    // page 2, and each appended page advances it by one.
    private var mPage = 1
    private var searchValue = ""
    // Selected account id. It is replaced by the first fetched account's id and later by the
    // picker choice.
    var accountId = 1
    // Accounts backing the title picker. The picker options are built from this list in the same
    // order, so a picker index is also an index here.
    val mediaList = arrayListOf<DouyinAccount>()


    companion object {

        // Opens this screen with type passed as the "type" extra, 1 by default.
        fun start(c: Context, type: Int = 1) {
            c.startActivity(Intent(c, MediaContentLibActivity::class.java).putExtra("type", type))
        }
    }

    // Created on first use, attached in initView and detached in onDestroy.
    private val mPresenter by lazy { MediaContentPresenter(this) }
    override val contentViewLayout: Int get() = R.layout.activity_media_content_lib

    override fun initView() {
        super.initView()
        // Each tab carries its status code as its tag, and onTabSelected casts that tag back to
        // Int. The display order (0, 3, 1, 2) differs from the numeric order of the codes.
        val tabs = mutableListOf<PureIdName>()
        tabs.add(PureIdName(0, "全部"))
        tabs.add(PureIdName(3, "已通过"))
        tabs.add(PureIdName(1, "待审核"))

        tabs.add(PureIdName(2, "未通过"))
        tabs.forEach {
            tab.addTab(tab.newTab().setText(it.name).setTag(it.id))
        }
        // The listener is registered after the tabs are added, so the initial selection made while
        // adding them starts no load. The first load comes from getAccountList instead.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tabItem: TabLayout.Tab?) {
                status = tabItem?.tag as Int
                getData()
            }

        })
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = MediaContentAdapter(this)

        recyclerView.vertical()
        recyclerView.divider(color(R.color.transparent), 20)
        recyclerView.adapter = mAdapter

        refresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getData() })
        // Load-more reuses the current account, keyword, status and mPage, and differs from
        // getData only in the last two flags passed to the presenter.
        mAdapter.setOnLoadMoreListener({
            mPresenter.getData(1, accountId, searchValue, mPage, status, true, false)
        }, recyclerView)
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, i ->

            when (view.id) {
                R.id.tvViewOrigin -> {
                    val bean = (mAdapter.data[i] as MediaContentBean)
                    T.show(this, "去看源内容", 2)
                }
            }
        }
        // The tapped bean is serialized to JSON and handed to the detail screen as a string.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            //跳转详情页
            val bean = (mAdapter.data[i] as MediaContentBean)
            val jsonStr= CommonUtils.getJsonStr(bean)
            MediaContentDetailActivity.start(this,jsonStr)
        }

        tvNewTask.click {
            MediaContentEditActivity.start(this,"")
        }
        // The picker lists nicknames from mediaList, so options1 indexes straight into it.
        // Choosing an account updates the title and reloads page 1.
        tvTitle.click {
            val picker = OptionsPickerBuilder(this@MediaContentLibActivity,
                    OnOptionsSelectListener { options1, _, _, _ ->
                        accountId = mediaList[options1].id
                        tvTitle.text = mediaList[options1].nickname
                        getData()
                    }).setTitleText("媒介账号").setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20).build<String>()
            picker.setPicker(mediaList.map { it.nickname })
            picker.show()
        }

        // Only the IME search action is handled and consumed. An empty trimmed query shows a
        // prompt instead of loading, and other actions return false so default handling still
        // applies.
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchValue = etSearch.text.toString().trim()
                    if (searchValue.isNotEmpty()) {
                        /*隐藏软键盘*/
                        hideKeyboard(etSearch)
                        getData()
                    } else T.show(this@MediaContentLibActivity, "请输入搜索关键词", 2)
                    return true
                }
                return false
            }

        })
        // Clearing the box drops the keyword, hides the keyboard and reloads without a filter.
        etSearch.setOnClearListener {
            searchValue = ""
            hideKeyboard(etSearch)
            getData()
        }

        getAccountList()
    }

    // Resets paging and requests page 1 with the current account, keyword and status. A successful
    // answer reaches showContents, which moves mPage to 2.
    fun getData() {
        mPage = 1
        mPresenter.getData(1, accountId, searchValue, mPage, status, false, true)
    }

    override fun initContent() {
        super.initContent()
    }

    fun getAccountList() {
        //获取账号列表
        HwsjApi.getDouyinAccounts(
                "", 1,
                object : RequestCallBack<List<DouyinAccount>>() {
                    override fun onSuccess(entity: List<DouyinAccount>?, message: String) {
                        // A null or empty list leaves the account unchanged and sends no content
                        // request. Each success appends to mediaList, so running this more than
                        // once would repeat accounts in the picker.
                        if (!entity.isNullOrEmpty()) {
                            mediaList.addAll(entity)
                            tvTitle.text = mediaList[0].nickname
                            this@MediaContentLibActivity.accountId = mediaList[0].id
                            mPage = 1
                            // Same request as getData, issued once the account id is known.
                            mPresenter.getData(1, accountId, searchValue, mPage, status, false, true)
                        }
                    }

                    override fun onError(exception: Throwable) {
                        exception.handleThrowable(this@MediaContentLibActivity)
                    }

                })
    }

    override fun showLoading() {
        stateView.showLoading()
    }

    // Stops the swipe spinner if it is running, as showEmpty, showContents and refreshError also
    // do, so a failed refresh does not leave it spinning.
    override fun showError() {
        stateView.showRetry()
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        stateView.showEmpty()
    }

    // Replaces the adapter data with a fresh first page. For requests made through getData, mPage
    // ends at 2 here whether or not a swipe refresh was running, because getData already set it to
    // 1.
    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as List<MediaContentBean>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        stateView.showContent()
    }

    override fun <T> showContent(data: T) {
    }

    // Advances the page before appending, so after page 2 arrives the next load-more asks for page
    // 3.
    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as List<MediaContentBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refreshError() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun refresh() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    inner class MediaContentAdapter(private val context: Context) :
            BaseQuickAdapter<MediaContentBean, BaseViewHolder>(R.layout.item_media_content) {
        /**
         * Tags arrive as a JSON string of KeyLabel objects and are joined as hashtags. For
         * example, labels "a" and "b" give "#a #b", shown as "ID：42 标签：#a #b". With no tags, only
         * the ID is shown.
         */
        override fun convert(helper: BaseViewHolder, item: MediaContentBean) {
            var labels = ""
            if (item.tags.isNotEmpty()) {
                /*标签*/
                val listType = object : TypeToken<ArrayList<KeyLabel>>() {}.type
                val tags = Gson().fromJson<ArrayList<KeyLabel>>(item.tags, listType)
                labels = "#${tags.joinToString(separator = " #") { it.label }}"
            }
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.title)
                    .setText(R.id.tvInfo1, "ID：${item.ID}${if (labels.isNotEmpty()) " 标签：$labels" else ""}")
                    .setText(R.id.tvInfo2, "创建时间：${CommonUtils.formatDate(item.createdAt)}")
                    .setText(R.id.tvOrigin, "来源：${item.source_from}")
                    .setVisible(R.id.tvViewOrigin, true)
            // Status 2 shows the failed icon and 3 the succeeded icon. Any other value, such as 1
            // for pending, shows the in-progress icon. These codes match the tab tags.
            helper.setImageResource(R.id.ivStatus, when (item.status) {
                2 -> R.mipmap.ic_sh_fail
                3 -> R.mipmap.ic_sh_succ
                else -> R.mipmap.ic_sh_ing
            })
                    .addOnClickListener(R.id.tvViewOrigin)
        }
    }
}
