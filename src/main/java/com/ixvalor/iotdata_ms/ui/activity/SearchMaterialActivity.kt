/*
 * Implements a material search screen: the user types a query, and the results appear in a
 * two-column staggered grid that supports pull-to-refresh and paging. The search button and the
 * keyboard's search action both store the trimmed query in searchValue and call search(). Refresh,
 * retry and load-more all go through getData with the current searchValue and mPage. mPage is
 * shared between calls: each non-empty page advances it, so the next load-more asks for the
 * following page.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialList
import com.ixvalor.iotdata_ms.ui.adapter.MaterialListAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.StaggeredDividerItemDecoration
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.itemClick

class SearchMaterialActivity : BaseActivity() {

    override val contentViewLayout = R.layout.activity_search_material

    private lateinit var mAdapter: MaterialListAdapter

    /**
     * Read from the launching Intent; defaults to 0 when the extra is absent.
     */
    private var type = 0

    /**
     * Number of the next page to request. It is reset to 1 by a search, a refresh or a retry, and
     * increases only after a page returns items.
     */
    private var mPage = 1

    /**
     * Trimmed query sent with every request, including refresh and load-more. It stays empty until
     * a search is submitted.
     */
    private var searchValue = ""

    override fun initContent() {
        super.initContent()
        type = intent.getIntExtra("type", 0)
        findViewById<ImageView>(R.id.ivBack).click {
            finish()
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Shows the clear icon only while the field has text, whitespace included.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.etSearch).text.toString().isEmpty()) {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                }
            }
        })
        // Returning true for the search action consumes it. Any other action returns false and
        // falls through to the default handling. A blank query only shows a toast and starts no
        // request.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (findViewById<EditText>(R.id.etSearch).text.toString().trim().isEmpty()) {
                        T.show(this@SearchMaterialActivity, "请输入搜索内容", 2)
                    } else {
                        searchValue = findViewById<EditText>(R.id.etSearch).text.toString().trim()
                        search()
                    }
                    return true
                }
                return false
            }
        })
        findViewById<ImageView>(R.id.ivClear).click {
            // Clearing resets only the field and the stored query. The shown list stays until the
            // next refresh, which then requests with an empty query.
            searchValue = ""
            findViewById<EditText>(R.id.etSearch).setText("")
        }
        mAdapter = MaterialListAdapter(true, this)
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.intro_rv).itemAnimator = null
        findViewById<RecyclerView>(R.id.intro_rv).layoutManager = manager
        findViewById<RecyclerView>(R.id.intro_rv).addItemDecoration(StaggeredDividerItemDecoration(this, 12f))
        findViewById<RecyclerView>(R.id.intro_rv).adapter = mAdapter
        findViewById<RecyclerView>(R.id.intro_rv).setItemViewCacheSize(6)
        // The tapped item is passed to the detail screen as a JSON string rather than as an
        // object.
        mAdapter.itemClick(findViewById<RecyclerView>(R.id.intro_rv)) { adapter, _, i ->
            MaterialDetailActivity.start(this@SearchMaterialActivity, CommonUtils.getJsonStr(adapter.data[i]))
        }
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPage = 1
            getData(mPage, false)
        }
        // Retry repeats the first page, because the retry view is only shown after a failed
        // first-page load.
        findViewById<StateView>(R.id.statusView).setOnRetryClickListener(StateView.OnRetryClickListener {
            mPage = 1
            getData(mPage, false)
        })
        // Uses mPage as it stands, which the last successful page has already advanced.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getData(mPage, true)
        }, findViewById<RecyclerView>(R.id.intro_rv))
        findViewById<TextView>(R.id.tvSearch).click {
            if (findViewById<EditText>(R.id.etSearch).text.toString().trim().isEmpty()) {
                T.show(this@SearchMaterialActivity, "请输入搜索内容", 2)
            } else {
                searchValue = findViewById<EditText>(R.id.etSearch).text.toString().trim()
                search()
            }
        }
        findViewById<EditText>(R.id.etSearch).requestFocus()
    }

    /**
     * isLoadMore chooses between appending and replacing, and whether the full-screen loading view
     * is shown. For example, a search loads page 1 and mPage becomes 2. Scrolling then loads page
     * 2 and mPage becomes 3. If page 3 comes back empty, loadMoreEnd(true) runs and mPage stays at
     * 3.
     */
    private fun getData(page: Int, isLoadMore: Boolean) {
        HwsjApi.getMaterialLists(searchValue, "", "", "", 1, "", page, object : RequestCallBack<MaterialList>() {
            override fun onStart() {
                super.onStart()
                if (!isLoadMore) {
                    findViewById<StateView>(R.id.statusView)?.showLoading()
                }
            }

            override fun onSuccess(entity: MaterialList?, message: String) {
                // A null entity, a null list and an empty list all take the empty branch.
                if (entity?.materials?.isNotEmpty() ?: false) {
                    if (isLoadMore) {
                        mAdapter.addData(entity!!.materials!!)
                        mAdapter.loadMoreComplete()
                    } else {
                        mAdapter.setNewData(entity!!.materials!!)
                        // Views are looked up with null checks, since the callback may arrive
                        // after the layout is no longer reachable.
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh) != null) {
                            if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                                findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            }
                        }
                        findViewById<StateView>(R.id.statusView)?.showContent()
                    }
                    mPage++
                } else {
                    if (isLoadMore) {
                        mAdapter.loadMoreEnd(true)
                    } else {
                        // An empty first page clears any earlier results and shows the empty-state
                        // message.
                        mAdapter.setNewData(null)
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh) != null) {
                            if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                                findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            }
                        }
                        findViewById<StateView>(R.id.statusView)?.showEmpty("当前搜索内容为空")
                    }
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@SearchMaterialActivity)
                // A failed load-more leaves mPage unchanged, so the adapter's retry requests the
                // same page again.
                if (isLoadMore) {
                    mAdapter.loadMoreFail()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh) != null) {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                        }
                    }
                    findViewById<StateView>(R.id.statusView)?.showRetry()
                }
            }
        })
    }

    /**
     * The refresh spinner is turned on here so that the success or error branch of getData can
     * turn it off. mPage is set to 1 so that a later load-more continues from page 2.
     */
    fun search() {
        hideKeyboard(findViewById<EditText>(R.id.etSearch))
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        mPage = 1
        getData(1, false)
    }

    companion object {
        /**
         * The type is carried as an Intent extra, and initContent reads it back.
         */
        fun start(c: Context, type: Int) {
            c.startActivity(Intent(c, SearchMaterialActivity::class.java).putExtra("type", type))
        }
    }

}
