/*
 * Shows a paged list of sale records under a header that holds a time-period filter, a scope
 * filter and the total amount and order count. Choosing a period in the options picker, choosing a
 * scope in the action sheet, or receiving a SaleRecordRefreshEvent resets mPage to 1 and calls
 * getData. getData sends mPage, mCurrentPage, range_type, start_at and end_at to
 * HwsjApi.getSaleRecordList. Every response comes back through the single lazy mRequestCallBack,
 * which uses isLoadMore and the refresh layout's state to choose between load-more,
 * pull-to-refresh and first-load handling and to fill the header totals. Rows are bound in
 * initViewHolder and open SaleRecordDetailActivity when tapped.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SaleRecordBean
import com.ixvalor.iotdata_ms.pojo.SaleRecordLists
import com.ixvalor.iotdata_ms.pojo.event.SaleRecordRefreshEvent
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.ui.widget.alertview.OnItemClickListener
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.drawable

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SaleRecordActivity : BaseRvActivity<SaleRecordBean>() {
    private lateinit var header: View
    /**
     * Scope sent to the API as range_type; only the action sheet changes it, to 0 for its first
     * entry or 1 for its second, and each change reloads from page 1.
     */
    private var range_type = 0//筛选门店 0:我的 1：全店
    override fun getItemLayout() = R.layout.item_sale_record
    override fun getTitleText() = "销售记录"
    override fun initRvSetting() {}

    /**
     * @param mCurrentPage 1:今天 2:昨天 3:近7天 6:当月 0:自定义
     */
    var mCurrentPage = 1
    /**
     * Picker entries in index order; onOptionsSelect maps indices 0 to 4 onto the period codes 1,
     * 2, 3, 6 and 0, so index 3 sends 6, not 4, and index 4 switches to the custom date range.
     */
    private val typeList = arrayListOf("今天", "昨天", "最近7天", "本月", "自定义")
    /**
     * Custom range bounds, written together only after both dates are chosen; choosing a preset
     * period leaves them at their last values, and getData still sends them alongside
     * mCurrentPage.
     */
    var start_at: String = ""
    var end_at: String = ""

    /**
     * Registers with EventBus here, matched by the unregister in onDestroy; the header is inflated
     * once and kept in header because the pickers and the request callback later look up its text
     * views to change the labels and totals.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        header = View.inflate(this, R.layout.item_sale_record_header, null)
        val time = header.findViewById<TextView>(R.id.tvTimeType)
        val textStore = header.findViewById<TextView>(R.id.tvStoreType)
        textStore.visibility = View.VISIBLE
        val tvStore = header.findViewById<TextView>(R.id.tvStoreText)
        tvStore.visibility = View.VISIBLE
        val container =
            findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
        container.addView(
            header,
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        addLayout(header, ADD_TO_TOP)
        time.click {
            showWheelView()
        }
        textStore.click {
            val storeTypeList =
                arrayOf("我的", "全店")
            AlertView(
                "查询范围", null, "取消",
                null, storeTypeList, this, AlertView.Style.ActionSheet, R.color.blue
                , R.color.color_999999, R.color.blue, object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // Each choice stores the scope, updates the label and restarts paging at
                        // page 1, so results for the new scope are not appended to pages loaded
                        // under the old one.
                        when (position) {
                            0 -> {
                                range_type = 0
                                header.findViewById<TextView>(R.id.tvStoreText).text = "我的"
                                mPage = 1
                                getData()
                            }

                            1 -> {
                                range_type = 1
                                header.findViewById<TextView>(R.id.tvStoreText).text = "全店"
                                mPage = 1
                                getData()
                            }
                        }
                    }
                }).setCancelable(true).show()
        }
    }

    /**
     * 弹出时间选择器
     */
    private fun showWheelView() {
        //条件选择器
        val optionsPickerView =
            OptionsPickerBuilder(this, object : com.bigkoo.pickerview.listener.OnOptionsSelectListener {
                // options1 is the index into typeList; the else branch falls back to the today
                // code 1 for any index outside 0 to 4.
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    // Cancels the request pending on the list callback before the period and page
                    // are reset, so the new selection starts from a clean request.
                    mRequestCallBack.cancelRequest()
                    when (options1) {
                        0 -> {
                            mCurrentPage = 1
                            header.findViewById<TextView>(R.id.tvTimeText).text = "今天"
                        }
                        1 -> {
                            mCurrentPage = 2
                            header.findViewById<TextView>(R.id.tvTimeText).text = "昨天"
                        }
                        2 -> {
                            mCurrentPage = 3
                            header.findViewById<TextView>(R.id.tvTimeText).text = "最近7天"
                        }
                        3 -> {
                            mCurrentPage = 6
                            header.findViewById<TextView>(R.id.tvTimeText).text = "本月"
                        }
                        4 -> {
                            mCurrentPage = 0
                            header.findViewById<TextView>(R.id.tvTimeText).text = "自定义"
                        }
                        else -> {
                            mCurrentPage = 1
                            header.findViewById<TextView>(R.id.tvTimeText).text = "今天"
                        }
                    }
                    // Paging restarts for every selection, including the custom one whose request
                    // waits until both dates are picked.
                    mPage = 1
                    // Preset periods load at once; code 0 opens the start-date picker instead, and
                    // if either date picker is dismissed no request is made while the label keeps
                    // the custom text.
                    if (mCurrentPage != 0)
                        getData()
                    else {
                        //时间选择器
                        val pvTime1 = TimePickerBuilder(
                            this@SaleRecordActivity,
                            object : com.bigkoo.pickerview.listener.OnTimeSelectListener {
                                override fun onTimeSelect(date: Date?, v: View?) {
                                    /*date为开始时间*/
                                    val newStart =
                                        CommonUtils.formatDate(date, "yyyy-MM-dd 00:00:00")
                                    // The end-date picker is built inside the start callback, so
                                    // the pickers always appear in the order start then end, each
                                    // showing only year, month and day columns.
                                    val pvTime2 = TimePickerBuilder(
                                        this@SaleRecordActivity,
                                        object : com.bigkoo.pickerview.listener.OnTimeSelectListener {
                                            override fun onTimeSelect(date: Date?, v: View?) {/*date为结束时间*/
                                                start_at = newStart
                                                // The fixed end-of-day time pairs with the fixed
                                                // midnight time in the start pattern, so the range
                                                // covers whole days.
                                                end_at =
                                                    CommonUtils.formatDate(date, "yyyy-MM-dd 23:59:59")
                                                // The label shows both bounds reformatted to the
                                                // dotted day pattern and joined by a hyphen.
                                                header.findViewById<TextView>(R.id.tvTimeText).text =
                                                    "${CommonUtils.formatStrDate(
                                                        start_at,
                                                        "yyyy.MM.dd"
                                                    )}-${CommonUtils.formatStrDate(
                                                        end_at,
                                                        "yyyy.MM.dd"
                                                    )}"
                                                getData()
                                            }

                                        }).setType(booleanArrayOf(true, true, true, false, false, false))
                                        .setTitleText("结束时间")
                                        .setLabel("年", "月", "日", "时", "分", "秒")
                                        .build()
                                    // Both pickers open on the current date rather than on the
                                    // previously chosen range.
                                    pvTime2.setDate(Calendar.getInstance())
                                    pvTime2.show()
                                }
                            })
                            .setType(booleanArrayOf(true, true, true, false, false, false))
                            .setTitleText("开始时间")
                            .setLabel("年", "月", "日", "时", "分", "秒")
                            .build()
                        pvTime1.setDate(Calendar.getInstance())
                        pvTime1.show()
                    }
                }
            })
                .setTitleText("选择时间段")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20) .build<String>()
        // The picker shows the five typeList strings in a single column.
        optionsPickerView.setPicker(typeList)
        optionsPickerView.show()
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<SaleRecordBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<SaleRecordBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Opens the detail screen with the tapped record's id and transaction_type; position
        // indexes the adapter's current data.
        adapter.data[position].apply {
            SaleRecordDetailActivity.start(this@SaleRecordActivity,this.id, this.transaction_type)
        }
    }

    /**
     * Sends the current page, period code, scope and custom bounds through mRequestCallBack, so
     * every list request, whatever triggers it, is handled by the same callback.
     */
    override fun getData() {
        HwsjApi.getSaleRecordList(
            mPage,
            mCurrentPage,
            range_type,
            start_at,
            end_at,
            mRequestCallBack
        )
    }

    /**
     * Besides the base empty state, this zeroes the header amount and count, which would otherwise
     * keep the totals from the previous filter.
     */
    override fun showEmpty() {
        super.showEmpty()
        header.findViewById<TextView>(R.id.tvOrderPrice).text = "\uffe50"
        header.findViewById<TextView>(R.id.tvOrderNum).text = "0"
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because the reload it starts ends in view updates; it keeps the
     * current period and scope and restarts at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStatus(event: SaleRecordRefreshEvent) {
        mPage = 1
        getData()
    }

    /**
     * Rows are recycled, so the name's drawable is set on both branches: a record with
     * transaction_type 1 gets the tui drawable on the left, and every other record has it cleared
     * so a reused row cannot keep it.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: SaleRecordBean) {
        helper.getView<TextView>(R.id.name).apply{
            if(item.transaction_type==1){
                this.setCompoundDrawablesWithIntrinsicBounds(
                    this@SaleRecordActivity.drawable(R.mipmap.tui), null, null, null
                )
            }else{
                this.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null)
            }

        }
        // The amount is shown twice from actual_payment_amount, as the price and as the income
        // line, and sold_at fills both the full timestamp and the date-only field.
        helper.setText(R.id.name, item.store_name)
            .setText(R.id.time, "创建时间：${CommonUtils.formatStrDate(item.sold_at, "yyyy-MM-dd HH:mm:ss")}")
            .setText(R.id.code, "订单编号：${item.order_no}")
            .setText(R.id.price, "\uffe5${item.actual_payment_amount}")
            .setText(R.id.date, CommonUtils.formatStrDate(item.sold_at, "yyyy-MM-dd"))
            .setText(R.id.priceSum, "收入：\uffe5${item.actual_payment_amount}")

        // payment_type values 0 to 4 each pick their own icon; any other value, including a
        // negative one, falls back to jil_qita.
        helper.getView<ImageView>(R.id.head).setImageResource(
            when (item.payment_type) {
                0 -> {
                    R.mipmap.jil_xianjin
                }
                1 -> {
                    R.mipmap.jil_tkzfb
                }
                2 -> {
                    R.mipmap.jil_wx
                }
                3 -> {
                    R.mipmap.jil_yhk
                }
                4 -> {
                    R.mipmap.ld_chuzhi
                }
                else -> {
                    R.mipmap.jil_qita
                }
            }
        )
    }

    companion object {
        /**
         * Takes no filter arguments, so the list always opens on period code 1 and scope 0.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, SaleRecordActivity::class.java))
        }
    }

    /**
     * 数据地址
     */
    private val mRequestCallBack: RequestCallBack<SaleRecordLists> by lazy {
        // Created on first access and then reused, so the cancelRequest call in the period picker
        // acts on the same object that getData hands to the API.
        object : RequestCallBack<SaleRecordLists>() {
            override fun onStart() {
                // The full loading view is shown only for a first load that is not a
                // pull-to-refresh, since the swipe layout already shows its own spinner while
                // refreshing.
                if (!isLoadMore) {
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        showLoading()
                    }
                }
            }

            override fun onSuccess(entity: SaleRecordLists?, message: String) {
                // A null entity, null orders or an empty orders list all count as no data.
                if (entity != null && entity.orders != null && entity.orders.isNotEmpty()) {
                    mSuccessMsg = message
                    when {
                        // Header totals are written only on refresh and first loads; a later page
                        // leaves them as the first page set them.
                        isLoadMore -> {
                            loadmoreComplete(entity.orders)
                        }
                        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing -> {
                            refreshSuccess(entity.orders)
                            header.findViewById<TextView>(R.id.tvOrderPrice).text = "\uffe5${entity.total_payment}"
                            // The count shown is the response message text, not the size of
                            // orders.
                            header.findViewById<TextView>(R.id.tvOrderNum).text = "${message}"
                        }
                        else -> {
                            showContents(entity.orders)
                            header.findViewById<TextView>(R.id.tvOrderPrice).text = "\uffe5${entity.total_payment}"
                            header.findViewById<TextView>(R.id.tvOrderNum).text = "${message}"
                        }
                    }
                } else {
                    // With no data, load-more ends paging; a refresh goes through refreshError and
                    // leaves the header totals as they were; only a first load goes through
                    // showEmpty, which zeroes them.
                    when {
                        isLoadMore -> loadmoreEnd()
                        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing -> refreshError()
                        else -> showEmpty()
                    }
                }
            }


            override fun onError(exception: Throwable) {
                // The throwable goes to handleThrowable first, then the same three-way split as
                // onSuccess picks the error display.
                exception.handleThrowable(this@SaleRecordActivity)
                when {
                    isLoadMore -> loadmoreFiled()
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing -> refreshError()
                    else -> showError()
                }
            }
        }
    }
}
