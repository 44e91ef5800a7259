/*
 * Shows a searchable, paged list of media accounts loaded through HwsjApi.getDouyinAccounts,
 * converting each DouyinAccount into a MediaAccount row for the base list screen. initView places
 * a header with a tab strip and a search field above the list. Submitting a search, pressing
 * clear, or emptying the text resets mPage to 1 and calls getData with the current searchValue.
 * One lazily built callback sends each result to the base class's load-more, pull-to-refresh or
 * first-load handling. Tapping a row serializes that item to JSON and opens DyManageActivity with
 * it.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DouyinAccount
import com.ixvalor.iotdata_ms.pojo.MediaAccount
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.ui.activity.BaseRvActivity
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadHead
import com.google.android.material.tabs.TabLayout

class MediaListActivity : BaseRvActivity<MediaAccount>() {
    /**
     * Tab position taken from the "index" extra, default 0, and selected once in initView.
     */
    var index = 0
    private lateinit var tab: TabLayout
    /**
     * Query sent with every request; it is set only on search submit, and reset to empty on clear
     * or when the field becomes empty.
     */
    private var searchValue = ""
    private lateinit var searchView: XEditText
    private lateinit var headerView: View
    override fun initView() {
        super.initView()
        index = intent.getIntExtra("index", 0)
        // Inflated with a null parent, so it is added to the container explicitly with full width
        // and wrapped height.
        headerView = View.inflate(this, R.layout.item_media_header, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(
            headerView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )
        addLayout(headerView, ADD_TO_TOP)
        tab = headerView.findViewById(com.ixvalor.iotdata_durex.R.id.tab)
        searchView = headerView.findViewById(com.ixvalor.iotdata_durex.R.id.search_layout)
        // A single tab; each entry's id is stored as the tab's tag and its name becomes the tab
        // text.
        val tabs = arrayListOf(
            PureIdName(1, "抖音")
        )
        tabs.forEach {
            // This local shadows the field, which is why the field is reached through this.tab in
            // the loop.
            val tab = tab.newTab().setText(it.name).setTag(it.id)
            this.tab.addTab(tab)
        }
        // All three callbacks are empty, so switching tabs does not reload the list.
        this.tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // index must name an existing tab or the !! throws; with the one tab built above, only 0
        // passes.
        this.tab.getTabAt(index)!!.select()
        searchView.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Only the transition to empty text reloads, so typing never searches and deleting the
            // whole query brings back the first unfiltered page.
            override fun afterTextChanged(s: Editable?) {
                if (s?.isEmpty()!!) {
                    searchValue = ""
                    mPage = 1
                    getData()
                }
            }

        })
        searchView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // A search runs on an action without a key event, or on key down only; UNSPECIFIED is
                // included so a plain Enter key also searches.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchValue = v.text.toString()
                        hideKeyboard(searchView)
                        mPage = 1
                        getData()
                        return true
                    }
                }
                // Other actions return false and stay unconsumed, so the default editor handling
                // still runs.
                return false
            }
        })
        // Clearing also hides the keyboard, then restarts from page 1 with an empty query.
        searchView.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                searchValue = ""
                mPage = 1
                hideKeyboard(searchView)
                getData()
            }

        })

    }

    /**
     * Built on first use and reused by every getData call, so each response reads isLoadMore and
     * the refresh state as they are when it arrives.
     */
    private val mGetListRequest: RequestCallBack<List<DouyinAccount>> by lazy {
        object : RequestCallBack<List<DouyinAccount>>() {
            override fun onStart() {
                // The full-screen loading view appears only for a plain load; load-more and
                // pull-to-refresh already show their own indicators.
                if (!isLoadMore && !findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    showLoading()
                }
            }

            override fun onSuccess(list: List<DouyinAccount>?, desc: String) {

                // Cases are checked in order: load-more first, then an active pull-to-refresh,
                // then a plain load.
                if (list != null && list.isNotEmpty()) {
                    if (isLoadMore) {
                        loadmoreComplete(transData(list))
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            refreshSuccess(transData(list))
                        } else {
                            showContents(transData(list))
                        }
                    }
                } else {
                    // A null or empty list ends paging during load-more; otherwise any refresh
                    // spinner is stopped and the empty state is shown. Example: page 3 returning
                    // no items while loading more calls loadmoreEnd.
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                        }
                        showEmpty()
                    }
                }
            }

            override fun onError(e: Throwable) {
                // The error is reported first, then the UI recovers through the load-more, refresh
                // or plain error path.
                e.handleThrowable(this@MediaListActivity)
                if (isLoadMore) {
                    loadmoreFiled()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshError()
                    } else {
                        showError()
                    }
                }
            }
        }
    }
    /**
     * Reads searchValue and mPage at call time, so callers set mPage to 1 before calling for a new
     * search.
     */
    override fun getData() {
        HwsjApi.getDouyinAccounts(searchValue, mPage, mGetListRequest)
    }

    /**
     * Produces one MediaAccount per input, in the same order. The fourth argument depends only on
     * account_role: "x" gives the first label, while "" gives the second.
     */
    fun transData(list: List<DouyinAccount>): List<MediaAccount> {
        val ret = mutableListOf<MediaAccount>()
        list.forEach {
            ret.add(
                MediaAccount(
                    it.id,
                    it.avatar,
                    it.nickname,
                    if (it.account_role.isNotEmpty()) "企业号" else "个人号"
                )
            )
        }
        return ret
    }

    override fun initRvSetting() {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<MediaAccount, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<MediaAccount, BaseViewHolder>, view: View, position: Int) {
        // position indexes the adapter's current data, and the whole item is passed on as a JSON
        // string.
        DyManageActivity.start(this, CommonUtils.getJsonStr(mAdapter.data[position]))
    }

    override fun initViewHolder(holder: BaseViewHolder, item: MediaAccount) {
        // label fills the name view and subLabel fills the info view.
        holder.setText(com.ixvalor.iotdata_durex.R.id.tvName, item.label)
            .setText(com.ixvalor.iotdata_durex.R.id.tvInfo, item.subLabel)
        val head = holder.getView<ImageView>(R.id.ivLogo)
        head.loadHead(item.avatar, false)
    }

    override fun getItemLayout(): Int {
        return R.layout.item_media_acc_list
    }

    override fun getTitleText(): String {
        return "媒介管理"
    }

    companion object {
        /**
         * Passes index as the "index" extra that initView reads; it defaults to 0, the only tab
         * that exists.
         */
        public fun start(c: Context, index: Int = 0) {
            c.startActivity(Intent(c, MediaListActivity::class.java).putExtra("index", index))
        }
    }
}
