/*
 * Shows a paged list of wallet transactions for a date range and lets the user pick that range.
 * The range starts as one month back through today, is held in start_at and end_at as yyyyMMdd
 * strings, and is sent with the page number on each request. Choosing a new range resets to page
 * one and reloads. One lazily built callback takes every response and sends it to the loading,
 * refresh, load-more, error or empty view, depending on whether the request was a first load, a
 * pull-to-refresh or a further page.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Trx
import com.ixvalor.iotdata_ms.pojo.WalletListBean
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import java.util.Calendar
import java.util.Date

class WalletRecordActivity : BaseRvActivity<Trx>() {

    private lateinit var header: View
    /**
     * Both bounds are yyyyMMdd strings, joined with a dash for the header label and passed
     * unchanged to the list request.
     */
    var start_at = ""
    var end_at = ""
    override fun initView() {
        // The default start is the same day one month back, so a 15th today gives the 15th of the
        // previous month.
        start_at = CommonUtils.formatDate(Calendar.getInstance().apply {
            add(Calendar.MONTH,-1)
        }.time,"yyyyMMdd")
        end_at = CommonUtils.formatDate(Date(),"yyyyMMdd")
        // The range is set before super.initView(), so it already exists when the base setup runs.
        super.initView()
        header = View.inflate(this,R.layout.item_wallet_record_header,null)
        val tvTimeType = header.findViewById<TextView>(R.id.tvTimeType)
        val tv = header.findViewById<TextView>(R.id.tvTimeText)
        tv.text = "$start_at-$end_at"
        val base_rv_container_layout =
            findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
        base_rv_container_layout.addView(header, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        addLayout(header,ADD_TO_TOP)
        // Pick a start date first, then an end date limited to one month after it
        tvTimeType.click {

            // Opens with no range limit, starting on today's date.
            val selectTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                val newStart = CommonUtils.formatDate(date, "yyyyMMdd")
                val startDate: Calendar = Calendar.getInstance()
                startDate.time = date
                val endDate: Calendar = Calendar.getInstance()
                endDate.time = date
                // The end picker's range runs from the chosen start to one month later, so a start
                // on the 10th allows ends up to the 10th of the next month.
                endDate.add(Calendar.MONTH, 1)
                val endtime = TimePickerBuilder(
                    this
                ) { date, v ->
                    start_at = newStart
                    end_at = CommonUtils.formatDate(date, "yyyyMMdd")
                    tv.text = "$start_at-$end_at"
                    // Going back to page one makes the new range load from the beginning instead
                    // of adding to the current pages.
                    mPage = 1
                    getData()
                }
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setTitleText("结束时间")
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .setRangDate(startDate, endDate)
                    .build()
                // The end picker opens on the chosen start, which is the lowest date it accepts.
                endtime.setDate(startDate)
                endtime.show()
            })

                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setTitleText("开始时间")
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build()
            selectTime.setDate(Calendar.getInstance())
            selectTime.show()
        }
    }

    override fun getData() {
        HwsjApi.getWalletList(mPage,start_at,end_at,mGetListRequest)
    }
    override fun onItemClick(adapter: BaseQuickAdapter<Trx, BaseViewHolder>, view: View, position: Int) {

    }



    override fun initRvSetting() {

    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Trx, BaseViewHolder>, view: View, position: Int
    ) {

    }
    /**
     * One shared callback handles first loads, refreshes and further pages, so each handler checks
     * isLoadMore() and the refresh spinner to choose the view update.
     */
    private val mGetListRequest by lazy {
        object : RequestCallBack<WalletListBean>() {
            override fun onStart() {
                if (!isLoadMore()){
                    // A pull-to-refresh already shows its own spinner, so the loading view appears
                    // only for a first load that the user did not pull.
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)showLoading()
                }
            }
            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@WalletRecordActivity)
                if (isLoadMore()){
                    loadmoreFiled()
                }else{
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)refreshError()
                    else showError()
                }
            }

            override fun onSuccess(entity: WalletListBean?, message: String) {
                // A null entity, a null list or an empty list all count as no data.
                if (entity?.trxList?.isNotEmpty() == true){
                    if (isLoadMore()){
                        loadmoreComplete(entity.trxList)
                    }else{
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)refreshSuccess(entity.trxList)
                        else showContents(entity.trxList)
                    }
                }else{
                    if (isLoadMore()){
                        // An empty later page ends paging and keeps the rows already loaded.
                        loadmoreEnd()
                    }else{
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                            // The spinner is stopped here by hand before the empty view is shown.
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        }else{
                            showEmpty()
                        }
                    }
                }
            }
        }
    }

    override fun initViewHolder(helper: BaseViewHolder, item: Trx) {
        helper.setText(R.id.time, CommonUtils.formatStr1Date(item.accTime, "yyyy-MM-dd HH:mm:ss"))
        // Any direction other than "IN", null included, is shown as an outflow with a minus sign
        // in light red.
        if (item.amtDir=="IN"){
            helper.setText(R.id.price,"+￥${item.trxAmt}")
                .setTextColor(R.id.price,resources.getColor(R.color.black))
        }else{
            helper.setText(R.id.price,"-￥${item.trxAmt}")
                .setTextColor(R.id.price,resources.getColor(R.color.light_red))
        }
        // Each known type code gets its own title and icon. Any other code falls through to the
        // last branch, which reuses the icon from the 1007 case.
        if (item.trxType=="1001"){
            helper.setText(R.id.title,"消费")
                .setImageResource(R.id.head,R.mipmap.qbjl_xf)
        }else if (item.trxType=="1002"){//退款
            helper.setText(R.id.title,"退单退款")
                .setImageResource(R.id.head,R.mipmap.qbjl_tk)
        }else if(item.trxType=="1007"){
            helper.setText(R.id.title,"委托付款")
                .setImageResource(R.id.head,R.mipmap.qbjl_wtzf)
        }else if (item.trxType=="1008"){//提现
            helper.setText(R.id.title,"提现")
                .setImageResource(R.id.head,R.mipmap.qbjl_ye)
        }else if (item.trxType=="1009"){//转账
            helper.setText(R.id.title,"转账")
                .setImageResource(R.id.head,R.mipmap.qbjl_zz)
        }else if (item.trxType=="1010"){//充值
            helper.setText(R.id.title,"充值")
                .setImageResource(R.id.head,R.mipmap.jbjl_cz)
        }else if (item.trxType=="1041"){//分账
            helper.setText(R.id.title,"分账")
                .setImageResource(R.id.head,R.mipmap.qbjl_fz)
        }else{
            helper.setText(R.id.title,"其他")
                .setImageResource(R.id.head,R.mipmap.qbjl_wtzf)
        }
    }

    override fun getItemLayout() = R.layout.item_wallet_record

    override fun getTitleText() = "钱包记录"

    companion object {
        /**
         * Starts the screen with no extras, so it always opens on the default one-month range.
         */
        fun start(c: Context) {
            val intent = Intent(c, WalletRecordActivity::class.java)
            c.startActivity(intent)
        }
    }
}
