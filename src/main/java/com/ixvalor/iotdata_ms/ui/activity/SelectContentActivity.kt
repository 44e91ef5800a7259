/*
 * Shows a searchable, paged two-column list of content items from ContentPresenter and lets the
 * user check one, returning it as a JSON-encoded ShareInfo. initView attaches the presenter.
 * initContent wires search, pull-to-refresh, retry, load-more and the relate-me toggle, and each
 * of these asks the presenter for data. The presenter answers through the ContentView callbacks
 * below. mPage is shared state: every reload resets it to 1, and every delivered page advances it,
 * so load-more requests the following page.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.ShareInfo
import com.ixvalor.iotdata_ms.ui.adapter.IntroVideoListAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.ContentContract
import com.ixvalor.iotdata_ms.ui.persenter.ContentPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.StaggeredDividerItemDecoration
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.itemClick
import kotlinx.android.synthetic.main.activity_select_content.*

import okhttp3.ResponseBody

class SelectContentActivity : BaseActivity(), ContentContract.ContentView {

    /**
     * Flipped by tvSwitch and copied into the presenter's isMe before reloading.
     */
    var isRelateMe = false
    /**
     * Id of the item to pre-check, read from the launching intent; 0 means nothing is pre-checked.
     */
    private var id = 0
    override val contentViewLayout = R.layout.activity_select_content

    // 使用懒加载
    private val mPresenter by lazy { ContentPresenter(this) }


    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
    }

    override fun initContent() {
        super.initContent()
        id = intent.getIntExtra("id", 0)
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The query is captured only when the search key is pressed, so refresh, retry and
                // load-more reuse the last submitted text rather than whatever is currently typed.
                searchValue = etSearch.text.toString().trim()
                search()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = IntroVideoListAdapter(this)
        mAdapter.isCheckAble = true
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no item animator, no change animations run when selection toggles rows.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(StaggeredDividerItemDecoration(this, 12f))
        recyclerView.adapter = mAdapter
        // Keeps single selection. Tapping the checked item unchecks it and redraws only that row.
        // Tapping another clears every item first and redraws all, since the previously checked
        // row's position is not tracked.
        mAdapter.itemClick(recyclerView) { adapter, _, position ->
            val videoInfo: IntroInfo = adapter.data[position] as IntroInfo
            if (videoInfo.isCheck) {
                videoInfo.isCheck = false
                adapter.notifyItemChanged(position)
            } else {
                adapter.data.forEach {
                    (it as IntroInfo).isCheck = false
                }
                videoInfo.isCheck = true
                adapter.notifyDataSetChanged()
            }
        }
        statusView.setOnRetryClickListener {
            mPage = 1
            mPresenter.getData(searchValue, mPage, false, true)
        }
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter.getData(searchValue, mPage, false, true)
        }
        // Uses mPage as already advanced by showContents or loadmoreComplete; the flag pair is the
        // reverse of the one used for a full reload.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPresenter.getData(searchValue, mPage, true, false)
        }, recyclerView)
        tvCancel.click {
            finish()
        }
        tvSubmit.click {
            // Takes the first checked item; the id, title, type and cover are packed into
            // ShareInfo.
            if (mAdapter.data.any { it.isCheck }) {
                val select = mAdapter.data.first { it.isCheck }
                val intent = Intent()
                intent.putExtra(
                    "shareInfo",
                    CommonUtils.getJsonStr(
                        (ShareInfo(
                            select.id,
                            title = select.title,
                            type = select.type,
                            cover = select.cover
                        ))
                    )
                )
                // The caller started this screen with request code 2222 and reads the "shareInfo"
                // extra under result code 3333.
                setResult(3333, intent)
                finish()
            } else {
                T.show(this, "请选择内容", 2)
            }
        }
        tvSwitch.setOnClickListener {
            // Toggling reloads from page 1 with the current query through search().
            isRelateMe = !isRelateMe
            val checkedTextView = it as CheckedTextView
            checkedTextView.isChecked = isRelateMe
            mPresenter.isMe = isRelateMe
            search()
        }
        // Initial load of page 1 with an empty query.
        mPresenter.getData(searchValue, mPage, false, true)
    }

    private var searchValue = ""

    /**
     * Turning the spinner on makes showContents treat the response as a refresh and reset paging.
     */
    fun search() {
        BaseActivity.hideKeyboard(etSearch)
        refresh.isRefreshing = true
        mPage = 1
        mPresenter.getData(searchValue, mPage, false, true)
    }

    private var mPage = 1

    private lateinit var mAdapter: IntroVideoListAdapter

    /**
     * Marks items whose id matches the pre-selected id on every page received. For example, with
     * id 5, an item whose id converts to 5 arrives checked.
     */
    private fun checkSelect(entity: MutableList<IntroInfo>): MutableList<IntroInfo> {
        if (id > 0) {
            entity.forEach {
                if (id == it.id.toInt()) {
                    it.isCheck = true
                }
            }
        }
        return entity
    }

    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code, this, errorBody)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) refresh.isRefreshing = false
        statusView.showEmpty()
    }

    override fun <T> showContent(data: T) {
    }

    /**
     * Replaces the list. After a refresh, mPage is set to 1 and then incremented to 2, so the next
     * load-more asks for page 2.
     */
    override fun showContents(data: List<*>) {
        mAdapter.setNewData(checkSelect(data as ArrayList<IntroInfo>))
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    /**
     * Advances the page before appending, so after page 2 arrives mPage becomes 3.
     */
    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(checkSelect(data as ArrayList<IntroInfo>))
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun refresh() {
    }

    override fun refreshError() {
    }

    companion object {
        /**
         * Opens the picker for a result with request code 2222, passing the id to pre-check.
         */
        fun start(c: Activity, id: Int) {
            c.startActivityForResult(
                Intent(c, SelectContentActivity::class.java).putExtra("id", id),
                2222
            )
        }
    }
}
