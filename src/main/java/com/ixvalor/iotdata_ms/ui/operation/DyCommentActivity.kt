/*
 * Shows a searchable, paged list of comments for one item id taken from the launching Intent, and
 * hands the fetching to a presenter that calls back through the view contract. initView wires
 * pull-to-refresh, the search box, load-more and item taps. The first three send requests built
 * from the current search text and page number. Presenter callbacks update the adapter, the state
 * view and mPage, so the page count depends on which callback arrives. Taps open a detail screen
 * with the tapped comment serialized to JSON, and attachView in initView is paired with detachView
 * in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DyCommentBean
import com.ixvalor.iotdata_ms.ui.adapter.DyCommentAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.ui.persenter.DyCommentContract
import com.ixvalor.iotdata_ms.ui.persenter.DyCommentPresenter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_dy_comment.*

class DyCommentActivity : BaseActivity(), DyCommentContract.DyCommentView {

    companion object {

        /**
         * Puts the id under the "id" extra, which initView reads back with -1 as the default when
         * it is missing.
         */
        fun start(c: Context, id: Int) {

            c.startActivity(
                Intent(c, DyCommentActivity::class.java)
                    .putExtra("id", id)
            )
        }

    }

    // Item id sent with every request; it stays -1 if the launching Intent carried no "id" extra.
    var mId = -1

    private val mPresenter by lazy { DyCommentPresenter(this) }
    // Next page to request on load more; getData resets it to 1, and showContents and
    // loadmoreComplete advance it.
    private var mPage = 1
    private lateinit var mAdapter:DyCommentAdapter


    override val contentViewLayout: Int = R.layout.activity_dy_comment

    override fun initView() {
        // Read before super.initView so the id is already set when the base class runs.
        mId = intent.getIntExtra("id", -1)
        super.initView()
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))


        mAdapter = DyCommentAdapter(this, 1)

        recyclerView.vertical()
        recyclerView.divider(color(R.color.transparent), 0)
        recyclerView.adapter = mAdapter
        refresh.setOnRefreshListener {
            getData()
        }

        mAdapter.setOnLoadMoreListener(
            {
                // Uses mPage as advanced by the last successful load rather than resetting it, so
                // paging continues after the last page loaded.
                mPresenter.getData(mId, searchValue, videoId, mPage, "", isLoadmore = true, isRefresh = false)

            }, recyclerView
        )

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.ixvalor.iotdata_durex.R.id.tvReply -> {
                    // The cast assumes every adapter item is a DyCommentBean.
                    val data = mAdapter.data[position] as DyCommentBean

                    DyCommentDetailActivity.start(
                        this, reply = true, id = mId,
                        info = CommonUtils.getJsonStr(data)
                    )
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.data[position] as DyCommentBean
            DyCommentDetailActivity.start(
                this, reply = false, id = mId,
                info = CommonUtils.getJsonStr(data)
            )
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimmed so surrounding spaces don't change the query; returning true consumes
                // the search action.
                searchValue = etSearch.text.toString().trim()
                hideKeyboard(etSearch)
                getData()
                true
            } else {
                false
            }
        }
        etSearch.setOnClearListener {
            // Clearing the box drops the filter and reloads from page 1.
            searchValue = ""
            getData()
        }
        getData()
    }

    private var searchValue = ""
    private var videoId = ""


    // Restarts from page 1 with isRefresh true; the presenter's answer arrives in showContents,
    // showEmpty or refreshError.
    fun getData() {
        mPage = 1
        mPresenter.getData(
            mId,
            searchValue,
            videoId,
            mPage,
            "",
            isLoadmore = false,
            isRefresh = true
        )
    }

    override fun initContent() {
        super.initContent()

    }


    override fun showLoading() {
        stateView.showLoading()
    }

    override fun showError() {
        stateView.showRetry()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        stateView.showEmpty()
    }

    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as List<DyCommentBean>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            // Example: after a pull-to-refresh mPage is forced to 1 and then incremented to 2, so
            // the next load more asks for page 2; each loadmoreComplete then adds one more.
            mPage = 1
        }
        mPage++
        stateView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as Collection<DyCommentBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refreshError() {
        // Only stops the spinner; the current list and state view stay as they were.
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun refreshSuccess(data: List<*>) {}

    override fun refresh() {}

    override fun <T : Any?> showContent(data: T) {}


}
