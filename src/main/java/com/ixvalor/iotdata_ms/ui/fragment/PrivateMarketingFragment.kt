/*
 * Shows a swipe-refreshable list of private distribution tasks for the id passed in through
 * getInstance, fetched with HwsjApi.getPrivateDistributes. initViews starts the first load by
 * calling refresh(), which turns the spinner on. getData then uses whether the spinner is still
 * showing to choose between the refresh callbacks and the plain show callbacks. Retry and
 * swipe-refresh both reset mPage to 1 and fetch again. mPage then goes up after a successful
 * refresh or load-more. Load-more is turned off on the adapter.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.PrivateDistribute
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.layout_recycler_view.*

class PrivateMarketingFragment:LateInitFragment() , BaseView.BaseListView{

    override fun getLayoutRes(): Int {
        return R.layout.layout_recycler_view
    }
    companion object{
        /**
         * Stores the id under the "id" key in the arguments, where getBundle reads it back.
         */
        fun getInstance(id:String):PrivateMarketingFragment{
            return PrivateMarketingFragment().apply {
                arguments=Bundle().apply {
                    putString("id",id)
                }
            }
        }
    }
    private lateinit var mAdapter:PrivateMarketingAdapter
    // This stays "" until getBundle runs.
    private var id=""
    private var mPage=1
    override fun getBundle(bundle: Bundle?) {
        // This throws if the fragment has no arguments bundle. A missing "id" key gives "".
        id=bundle!!.getString("id") ?: ""
    }

    override fun initViews(rootView: View) {
        mAdapter=PrivateMarketingAdapter()
        recyclerView.vertical()
        recyclerView.divider(Color.parseColor("#dedede"))
        recyclerView.adapter=mAdapter
        mAdapter.setEnableLoadMore(false)
        statusView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                mPage = 1
                getData()
            }

        })
        refresh.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPage = 1
                getData()
            }
        })
        // The first load starts here, not in lazyLoad, which is empty.
        refresh()
    }

    override fun lazyLoad() {
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    // This leaves the spinner alone. getData goes through refreshError instead while the spinner
    // is showing.
    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        statusView.showEmpty()
    }

    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as MutableList<PrivateDistribute>)
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // Example: after a refresh moved the page from 1 to 2, a load-more moves it to 3.
        mPage++
        mAdapter.apply {
            addData(data as MutableList<PrivateDistribute>)
            loadMoreComplete()
        }
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refresh() {
        // The spinner is set before getData so that its callbacks treat this response as a
        // refresh.
        refresh.isRefreshing = true
        mPage = 1
        getData()
    }

    override fun refreshSuccess(data: List<*>) {
        refresh.isRefreshing=false
        // Example: a refresh resets the page to 1, and a successful refresh moves it to 2.
        mPage++
        mAdapter.setNewData(data as MutableList<PrivateDistribute>)
        statusView.showContent()
    }

    override fun refreshError() {
        // This clears the spinner and then shows the retry view.
        refresh.isRefreshing=false
        showError()
    }

    override fun <T : Any?> showContent(data: T) {
    }

    inner class PrivateMarketingAdapter: BaseQuickAdapter<PrivateDistribute, BaseViewHolder>(R.layout.item_private_marketing){
        override fun convert(helper: BaseViewHolder, item: PrivateDistribute) {
            // Maps dis_type codes 1 to 4 to channel labels. Any other code, such as 0, gets the
            // same label as code 1.
            val type=when(item.dis_type){
                1->"微信"
                2->"抖音"
                3->"短信"
                4->"快手"
                else->"微信"
            }
            helper.setText(R.id.tv_title,item.task_name)
                .setText(R.id.tv_type,type)
                .setText(R.id.tv_info,item.channel_name)
                .setText(R.id.tv_time,CommonUtils.formatDate(item.scheduled_send_time))
        }
    }

    fun getData(){
        // onStart calls showLoading, so the status view shows loading even during a swipe-refresh,
        // along with the spinner.
        HwsjApi.getPrivateDistributes(id,object : RequestCallBack<List<PrivateDistribute>>(){
            override fun onStart() {
                showLoading()
            }
            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
                // The spinner state decides the path: while it spins, refreshError clears it
                // before showing retry.
                if (refresh.isRefreshing){
                    refreshError()
                }else{
                    showError()
                }
            }

            override fun onSuccess(entity: List<PrivateDistribute>?, message: String) {
                // A null list and an empty list both end in showEmpty, and the spinner is cleared
                // first if it is on.
                if (entity.isNullOrEmpty()){
                    if (refresh.isRefreshing){
                        refresh.isRefreshing=false
                        showEmpty()
                    }else{
                        showEmpty()
                    }
                }else{
                    // On the refresh path the spinner is cleared and mPage moves up, while
                    // showContents leaves mPage unchanged.
                    if (refresh.isRefreshing){
                        refreshSuccess(entity)
                    }else{
                        showContents(entity)
                    }
                }
            }
        })
    }
}
