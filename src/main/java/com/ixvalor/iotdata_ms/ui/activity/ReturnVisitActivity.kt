/*
 * Lists member return-visit categories page by page. Each row shows a kind name, a day period,
 * today's additions, this month's done/total visits and a completion rate. The screen registers
 * with the default EventBus in initView and unregisters in onDestroy. While registered, a String
 * event equal to "returnVisit" reloads the list from page 1. Tapping a row serializes that item to
 * a JSON string and passes it to ReturnVisitDetailActivity. A lazily created callback routes each
 * response to a load-more, refresh, first-load or empty display method.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.ReturnVisitBean
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * description: 会员回访
 */
class ReturnVisitActivity : BaseRvActivity<ReturnVisitBean>() {
    override fun initView() {
        super.initView()
        // Registration is what lets the @Subscribe method below receive events, and it must be
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initRvSetting() {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<ReturnVisitBean, BaseViewHolder>, view: View, position: Int) {
        // The detail screen receives the item as a JSON string, not as the object.
        val json = CommonUtils.getJsonStr(adapter.data[position])!!
        ReturnVisitDetailActivity.start(this,json)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<ReturnVisitBean, BaseViewHolder>, view: View, position: Int) {
    }

    /**
     * Every String posted on the default bus arrives here, and only "returnVisit" triggers a
     * reload. Setting mPage to 1 restarts paging. Which display method then handles the reply
     * depends on isLoadMore and the refresh state at that moment.
     */
    @Subscribe
    fun returnVisit(event: String){
        if(event == "returnVisit"){
            mPage = 1
            getData()
        }
    }

    override fun getData(){
        HwsjApi.getReturnVisitList(mPage,mGetListRequest)
    }
    /**
     * One callback instance, created on first use, serves every page and reload.
     */
    private val mGetListRequest: RequestCallBack<List<ReturnVisitBean>> by lazy {
        object : RequestCallBack<List<ReturnVisitBean>>(){
            override fun onStart() {
                // The full-screen loading view appears only when neither load-more nor
                // pull-to-refresh has its own indicator showing.
                if (!isLoadMore&&!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                    showLoading()
                }
            }
            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@ReturnVisitActivity)
                // Errors go through handleThrowable first, then to the failure state matching the
                // kind of request.
                if (isLoadMore){
                    loadmoreFiled()
                }else{
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                        refreshError()
                    }else{
                        showError()
                    }
                }
            }

            override fun onSuccess(entity: List<ReturnVisitBean>?, message: String) {
                if (!entity.isNullOrEmpty()){
                    if (isLoadMore){
                        loadmoreComplete(entity!!)
                    }else{
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                            refreshSuccess(entity!!)
                        }else{
                            showContents(entity!!)
                        }
                    }
                } else {
                    // An empty page during load-more ends paging. Otherwise the spinner is cleared
                    // by hand before showing the empty state.
                    if (isLoadMore) {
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

    override fun initViewHolder(helper: BaseViewHolder, item: ReturnVisitBean) {
        // The values are shown as received, and done_rate is not computed here. For example, time
        // 30, today_added 2, month_done 5, month_total 20 and done_rate 25 give "30天(今日新增:2人)",
        // "本月回访/本月人数：5/20" and "完成率：25%".
        helper.setText(R.id.tv_title,item.kind_name)
            .setText(R.id.tv_status,"${item.time}天(今日新增:${item.today_added}人)")
            .setText(R.id.tv_visit_num,"本月回访/本月人数：${item.month_done}/${item.month_total}")
            .setText(R.id.tv_completion_rate,"完成率：${item.done_rate}%")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops bus events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun getTitleText(): String {
        return "会员回访"
    }
    override fun getItemLayout(): Int {
        return R.layout.item_return_visit
    }

    companion object {
        fun start(c: Context){
            val intent = Intent(c,ReturnVisitActivity::class.java)
            c.startActivity(intent)
        }
    }


}
