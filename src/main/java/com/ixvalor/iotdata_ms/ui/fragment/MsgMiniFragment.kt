/*
 * Shows a swipe-refreshable list of mini-program paths loaded by MiniMsgPresenter, and on tap
 * hands the chosen entry to the host MiniMsgActivity to send. The presenter is attached in
 * initViews and detached in onDestroy. The first fetch happens in lazyLoad, and both retry and
 * swipe-refresh call getMiniData again. The presenter answers through the view callbacks, which
 * replace the list and switch the status view between loading, retry, empty and content, stopping
 * the refresh spinner each time. Load-more is turned off, so the load-more callbacks only pass
 * through to the adapter.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.MiniPath
import com.ixvalor.iotdata_ms.ui.activity.MiniMsgActivity
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgPresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import kotlinx.android.synthetic.main.layout_new_refresh_list.*
import java.net.URLEncoder

class MsgMiniFragment:LateInitFragment(),MiniMsgContract.MiniMsgView{
    private lateinit var mAdapter:MiniPathAdapter
    /**
     * The presenter is built on first use with mContext, so the fragment must have a context by
     * then; initViews is the first place that touches it.
     */
    private val mPresenter by lazy {
        MiniMsgPresenter(mContext)
    }
    override fun getLayoutRes(): Int {
        return R.layout.layout_new_refresh_list
    }

    override fun getBundle(bundle: Bundle?) {
    }

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)

        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter= MiniPathAdapter()
        val layoutManager=LinearLayoutManager(mContext)
        recyclerView.layoutManager=layoutManager
        recyclerView.divider(size = 0)
        recyclerView.background= resources.getDrawable(R.color.color_f7f7f7)
        recyclerView.adapter=mAdapter
        mAdapter.setEnableLoadMore(false)
        // Reads the tapped MiniPath from the adapter data, builds the path to send and calls
        // sendMini, so the host activity must be a MiniMsgActivity.
        mAdapter.itemClick(recyclerView) {adapter, _, position ->
            val  path=adapter.data[position] as MiniPath
            // Pass the page url to the mini program as an encoded query parameter
            val newpath=if (path.url.isEmpty()){
                // With an empty url the bare path is sent as is; otherwise path "pages/a" with url
                // "x y" becomes "pages/a?url=x+y".
                path.path
            }else{
                "${path.path}?url=${URLEncoder.encode(path.url)}"
            }
            (activity as MiniMsgActivity).apply {
                // An empty cover falls back to Constants.brandLogo.
                this.sendMini(path.name,newpath,path.cover.ifEmpty { Constants.brandLogo })
            }

        }
        // Retry reloads the whole list, because this screen keeps no page state.
        statusView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
               mPresenter.getMiniData()
            }

        })
        refresh.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter.getMiniData()
            }
        })
    }

    /**
     * Results come back through showContents, showEmpty or showError.
     */
    override fun lazyLoad() {
        mPresenter.getMiniData()
    }

    /**
     * Each row binds only the entry's name to the label view.
     */
    inner class MiniPathAdapter(): BaseQuickAdapter<MiniPath, BaseViewHolder>(R.layout.item_msg_mini){
        override fun convert(helper: BaseViewHolder, item: MiniPath?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.label,item!!.name)
        }
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        // Each final state clears the spinner so a swipe-refresh stops once the response arrives.
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showRetry()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showEmpty()
    }

    override fun showContents(data: List<*>) {
        // Replaces the whole list, which assumes the presenter delivers MiniPath elements.
        mAdapter.setNewData(data as List<MiniPath>)
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
        }
       statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        mAdapter.addData(data as Collection<MiniPath>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }


    /**
     * These stay empty because this view handles both first load and refresh through showContents.
     */
    override fun refresh() {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun refreshError() {
    }

    override fun <T : Any?> showContent(data: T) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached so it stops calling back into a destroyed view.
        mPresenter.detachView()
    }


}
