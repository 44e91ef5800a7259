/*
 * Shows a two-column staggered grid of templates, image or video by the index in the fragment
 * arguments, with pull-to-refresh, paging and search. The presenter fetches pages and calls back
 * into the view methods below: showContents replaces the list and loadmoreComplete appends to it.
 * mPage holds the next page to request, and these callbacks reset or advance it. Search keys
 * arrive over EventBus, which is registered in initViews and unregistered in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.TemplateBean
import com.ixvalor.iotdata_ms.pojo.event.TemplateSearchEvent
import com.ixvalor.iotdata_ms.ui.adapter.TemplateAdapter
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.persenter.TemplateContract
import com.ixvalor.iotdata_ms.ui.persenter.TemplatePresenter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.StaggeredDividerItemDecoration
import com.ixvalor.iotdata_ms.utils.itemClick

import kotlinx.android.synthetic.main.layout_new_refresh_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemplateFragment : LateInitFragment(), TemplateContract.TemplateView {

    private lateinit var mAdapter: TemplateAdapter
    private var mIndex = 0
    private var mPage = 1
    private var searchKey = ""
    /**
     * Built on first access and takes mIndex at that moment, so getBundle must run before
     * initViews first uses the presenter.
     */
    private val mPresenter: TemplatePresenter by lazy {
        TemplatePresenter(mContext, mIndex)
    }

    override fun getLayoutRes(): Int = R.layout.layout_new_refresh_list

    override fun getBundle(bundle: Bundle?) {
        // Throws if no arguments were set. A missing key falls back to 0, the image templates.
        mIndex = bundle!!.getInt("index", 0)
    }

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        // Checked first because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))

        recyclerView.background = resources.getDrawable(R.color.color_f7f7f7)
        mAdapter = TemplateAdapter(mContext)
        recyclerView.adapter = mAdapter
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(StaggeredDividerItemDecoration(mContext, 12f))
        recyclerView.setPadding(16, 0, 16, 0)
        // Index 0 shows image templates, any other index video templates
        mAdapter.itemClick(recyclerView) { adapter, _, position ->
            val item = adapter.data[position] as TemplateBean
            if (mIndex == 0) {
                val putParam = CommonUtils.getJsonStr(item)
                TemplateImageActivity.start(mContext, putParam)
            } else {
                val putParam = CommonUtils.getJsonStr(item)
                TemplateVideoActivity.start(mContext, putParam)
            }
        }
        statusView.setOnRetryClickListener {
            mPage = 1
            // Retry, refresh and search restart from page 1 with the fourth argument true. Only
            // the load-more path passes true as the third.
            mPresenter.getData(mPage, searchKey, false, true)
        }
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter.getData(mPage, searchKey, false, true)
        }

        mAdapter.setOnLoadMoreListener({
            // Requests mPage, the page after the last one loaded.
            mPresenter.getData(mPage, searchKey, true, false)
        }, recyclerView)
    }

    /**
     * MAIN delivery lets the handler touch views directly. A new key restarts paging from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: TemplateSearchEvent) {
        searchKey = event.searchKey
        mPage = 1
        mPresenter.getData(mPage, searchKey, false, true)
    }


    override fun lazyLoad() {
        // The first load sets neither flag and uses whatever mPage and searchKey hold.
        mPresenter.getData(mPage, searchKey, false, false)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showEmpty()
    }

    override fun <T : Any?> showContent(t: T) {

    }

    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as MutableList<TemplateBean>?)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            // Reset before the increment below, so a refresh always leaves mPage at 2 and the next
            // load-more asks for page 2.
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // Advances only after a page arrives, so a failed load-more requests the same page again.
        mPage++
        mAdapter.addData(data as MutableList<TemplateBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refresh() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun refreshError() {

    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Detaching and unregistering here stop presenter callbacks and search events from
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }
}
