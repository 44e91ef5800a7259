/*
 * Lists the hot entries that HotContentPresenter fetches and opens DouyinDetailActivity for a
 * tapped entry. The presenter is attached in initViews and detached in onDestroy. The first fetch
 * starts from lazyLoad, and retry and pull-to-refresh both repeat the same getDouyinHot call.
 * Results come back through the view callbacks: showContents replaces the whole list, showEmpty
 * and showError switch the status view, and load-more is turned off.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.os.Bundle
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DouyinHotBean
import com.ixvalor.iotdata_ms.ui.adapter.DouyinHotAdapter
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.persenter.HotContentContract
import com.ixvalor.iotdata_ms.ui.persenter.HotContentPresenter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.fragment_hot_content.view.*

class DouyinHotFragment : LateInitFragment(), HotContentContract.HotContentView {
    private lateinit var mAdapter: DouyinHotAdapter
    // Built on first use, which is the attachView call in initViews, so mContext must be available
    // by then.
    private val mPresenter by lazy { HotContentPresenter(mContext) }
    override fun getBundle(bundle: Bundle?) {}
    override fun getLayoutRes(): Int {
        return R.layout.fragment_hot_content
    }

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        requireView().refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = DouyinHotAdapter(mContext)
        requireView().hot_rv.vertical()
        // With no item animator, replacing the data does not animate the rows.
        requireView().hot_rv.itemAnimator = null
        requireView().hot_rv.adapter = mAdapter
        requireView().statusView.setOnRetryClickListener { mPresenter.getDouyinHot() }
        requireView().refresh.setOnRefreshListener { mPresenter.getDouyinHot() }
        mAdapter.setEnableLoadMore(false)
        mAdapter.run {
            setOnItemClickListener { adapter, view, i ->
                val bean = data[i]
                // Only entries with a positive count open the detail screen; i is passed as the
                // zero-based rank and the bean travels as a JSON string.
                if (bean.count > 0)
                    DouyinDetailActivity.start(mContext, i, CommonUtils.getJsonStr(bean))
            }
        }
    }

    override fun lazyLoad() {
        mPresenter.getDouyinHot()
    }

    override fun showLoading() {
        requireView().statusView.showLoading()
    }

    override fun refresh() {

    }

    override fun refreshError() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun showEmpty() {
        // Stops the pull-to-refresh spinner before showing the empty state, so a refresh that
        // returns nothing still ends.
        if (requireView().refresh.isRefreshing) requireView().refresh.isRefreshing = false
        requireView().statusView.showEmpty()
    }

    override fun showError() {
        requireView().statusView.showRetry()
    }

    override fun showContents(data: List<*>) {
        // The cast is unchecked, so the presenter must deliver DouyinHotBean elements.
        mAdapter.setNewData(data as List<DouyinHotBean>)
        // Ends a running pull-to-refresh once the new list is in place.
        if (requireView().refresh.isRefreshing) requireView().refresh.isRefreshing = false
        requireView().statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        mAdapter.addData(data as Collection<DouyinHotBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun <T : Any?> showContent(data: T) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
