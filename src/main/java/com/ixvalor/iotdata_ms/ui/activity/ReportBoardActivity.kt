/*
 * Shows a paged list of report boards from HwsjApi in the base list activity, and opens the tapped
 * board's dashboard page in WebActivity. getData asks for page mPage and hands over one shared
 * callback. That callback sends each result to one of the base class's display methods. Which one
 * it picks depends on whether a load-more is running, the pull-to-refresh spinner is showing, or
 * it is the first load. An empty page ends paging or shows the empty state.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.ReportBoard

class ReportBoardActivity : BaseRvActivity<ReportBoard>() {
    /**
     * A transparent, zero-height divider lets the gray recycler background show as the only gap
     * between rows.
     */
    override fun initRvSetting(){
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
        findViewById<RecyclerView>(R.id.recycler).setBackgroundColor(resources.getColor(R.color.bg_gray))
    }

    override fun initView() {
        super.initView()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<ReportBoard, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.data[position]
        // The dashboard route is the URL fragment after "#", built from the item's category name
        // and board id. For example, category "sales" and id 7 give BASEURL +
        // "cboard/report.html#/dashboard/sales/7?apptype=2". The board name is passed along as the
        // page title.
        WebActivity.start(this,item.board_name,
            "${Constants.BASEURL}cboard/report.html#/dashboard/${item.category_name}/${item.board_id}?apptype=2")

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<ReportBoard, BaseViewHolder>, view: View, position: Int) {
    }

    override fun getData(){
        // mPage is the page counter kept by the base class; every page request reuses the same
        // callback object.
        HwsjApi.getReportLists(mPage,mGetListRequest)
    }
    /**
     * Created lazily on the first getData call, then reused for every later page, refresh and
     * retry.
     */
    private val mGetListRequest: RequestCallBack<List<ReportBoard>> by lazy {
        object : RequestCallBack<List<ReportBoard>>(){
            override fun onStart() {
                // The full-screen loading view appears only on a first load, because refresh and
                // load-more already show their own indicators.
                if (!isLoadMore()&&!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                    showLoading()
                }
            }
            override fun onError(exception: Throwable) {
                // The throwable is passed to handleThrowable before the screen state changes.
                exception.handleThrowable(this@ReportBoardActivity)
                if (isLoadMore()){
                    loadmoreFiled()
                }else{
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                        refreshError()
                    }else{
                        showError()
                    }
                }
            }

            override fun onSuccess(entity: List<ReportBoard>?, message: String) {
                // A list with items goes to loadmoreComplete, refreshSuccess or showContents, and
                // that order of checks decides which one runs.
                if (!entity.isNullOrEmpty()){
                    if (isLoadMore()){
                        loadmoreComplete(entity!!)
                    }else{
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                            refreshSuccess(entity!!)
                        }else{
                            showContents(entity!!)
                        }
                    }
                } else {
                    // An empty page during load-more means there are no more pages. Otherwise the
                    // refresh spinner is stopped by hand, since no refreshSuccess call will do it,
                    // and then the empty state is shown.
                    if (isLoadMore()) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        } else {
                            showEmpty()
                        }
                    }
                }
            }
        }
    }

    override fun initViewHolder(helper: BaseViewHolder, item: ReportBoard) {
        // The row reuses the item_approve layout. setGone with false removes the icon entirely,
        // while setVisible with false only hides the cleared sub label and keeps its space,
        // leaving the board name as the visible text.
        helper.setGone(com.vivo.push.R.id.icon,false)
            .setText(com.ixvalor.iotdata_durex.R.id.label,item.board_name)
            .setText(com.ixvalor.iotdata_durex.R.id.sub_label, "")
            .setVisible(com.ixvalor.iotdata_durex.R.id.sub_label,false)

    }

    override fun getTitleText(): String {
        return "报表看板"
    }
    override fun getItemLayout(): Int {
        return R.layout.item_approve
    }

    companion object {
        /**
         * Launches this screen; it needs no extras.
         */
        fun start(c: Context){
            val intent = Intent(c,ReportBoardActivity::class.java)
            c.startActivity(intent)
        }
    }


}
