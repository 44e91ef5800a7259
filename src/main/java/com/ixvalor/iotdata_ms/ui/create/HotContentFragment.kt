/*
 * Shows a pull-to-refresh list of hot content items from a presenter and opens a tapped item's URL
 * in a web page. The presenter is attached when the views are set up and detached on destroy. Lazy
 * loading, pull-to-refresh and the retry button all ask it for data with the same type index. It
 * answers through the view callbacks, which switch the state view between loading, retry, empty
 * and content, and stop the refresh spinner.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.HotContentBean
import com.ixvalor.iotdata_ms.ui.activity.WebActivity
import com.ixvalor.iotdata_ms.ui.adapter.HotContentAdapter
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.persenter.HotContentContract
import com.ixvalor.iotdata_ms.ui.persenter.HotContentPresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.fragment_hot_content.*

class HotContentFragment : LateInitFragment(), HotContentContract.HotContentView{

    private val mPresenter: HotContentPresenter by lazy { HotContentPresenter(mContext) }

    private lateinit var mAdapter: HotContentAdapter

    // Type index sent with every data request. It stays 2 when no "type" argument is given.
    private var mIndex = 2

    override fun getBundle(bundle: Bundle?) {
        // A null bundle falls back to 2 through the elvis operator, the same as a missing key.
        mIndex = bundle?.getInt("type", 2) ?: 2
    }

    override fun getLayoutRes() = R.layout.fragment_hot_content

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = HotContentAdapter(mContext);

        hot_rv.vertical()
        hot_rv.itemAnimator = null
        hot_rv.adapter = mAdapter

        statusView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                mPresenter.getData(mIndex)
            }
        })
        refresh.setOnRefreshListener { mPresenter.getData(mIndex) }
        // Paging is turned off on the adapter, so new data comes only from a full reload.
        mAdapter.setEnableLoadMore(false)
        mAdapter.setOnItemClickListener { _, _, position->
            val result = mAdapter.data[position] as HotContentBean

            WebActivity.start(mContext, "内容详情", result.url)
        }
    }

    override fun lazyLoad() {
        mPresenter.getData(mIndex)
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

    override fun showContents(data: List<*>) {
        // Replaces the whole list, so a refresh does not append a second copy of the items.
        mAdapter.setNewData(data as List<HotContentBean>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showContent()
    }

    override fun <T> showContent(data: T) {

    }

    override fun refresh() {
        //Do nothing
    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun refreshError() {

    }

    override fun loadmoreComplete(data: List<*>) {
        // Appends instead of replacing, then marks the current page as finished.
        mAdapter.addData(data as List<HotContentBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initViews.
        mPresenter.detachView()
    }

}
