/*
 * Shows advertising report figures for one item whose id comes from the launching Intent, split
 * into a range summary grid and a single-day grid. MarketingDetailActivity reads the id and the
 * start and end times, works out a default range and a default day, then loads the creative list.
 * When that list arrives, the first creative is selected and getData requests both reports. The
 * title and date pickers change the shared creative_id or time fields before asking for one or
 * both grids again. showContent fills a grid from a report and showEmpty fills it with "-"
 * placeholders.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CreativeReportBean
import com.ixvalor.iotdata_ms.pojo.NameValue
import com.ixvalor.iotdata_ms.pojo.SimpleCreative
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils.formatDate
import com.ixvalor.iotdata_ms.utils.CommonUtils.formatStrDate
import com.ixvalor.iotdata_ms.utils.CommonUtils.formatStrToDate
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.gridDivider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_marketing_detail.*
import java.util.Calendar
import java.util.Date

class MarketingDetailActivity: BaseActivity() {

    /**
     * Read from the "id" extra in initView. It is passed as a string to the creative list request
     * and as an Int to the report requests.
     */
    var id = ""
    private lateinit var mAdapter1: MarketingDataAdapter
    private lateinit var mAdapter2: MarketingDataAdapter
    /**
     * Filled once by getCreative. The title picker's option index is used directly as an index
     * into this list.
     */
    val creatives = mutableListOf<SimpleCreative>()
    /**
     * The creative whose reports are requested. It is set to the first creative on load and
     * changed by the title picker.
     */
    var creative_id = 0L
    /**
     * Bounds of the summary grid's range, kept as "yyyy-MM-dd HH:mm:ss" strings with times of
     * 00:00:00 and 23:59:59.
     */
    var start_time = ""
    var end_time = ""
    /**
     * Bounds of the single-day grid. Both always fall on the same calendar day.
     */
    var start_time1 = ""
    var end_time1 = ""

    override val contentViewLayout: Int = R.layout.activity_marketing_detail

    override fun initView() {
        // This runs before super.initView, so id is set before the base class builds the view. The
        // !! throws if the activity was started without an "id" extra.
        id = intent.getStringExtra("id")!!
        super.initView()
    }

    override fun initContent() {
        super.initContent()

        val start = intent.getStringExtra("startTime")
        val end = intent.getStringExtra("endTime")

        val selectedDate = Calendar.getInstance()
        selectedDate.time = Date()
        // A campaign that has already ended defaults the day grid to its first day. Otherwise the
        // day grid defaults to today.
        if(formatStrToDate(end).before(selectedDate.time)){
            start_time1 = formatStrDate(start,"yyyy-MM-dd 00:00:00")
            end_time1 = formatStrDate(start,"yyyy-MM-dd 23:59:59")
        }else{
            start_time1 = formatDate(selectedDate.time,"yyyy-MM-dd 00:00:00")
            end_time1 = formatDate(selectedDate.time,"yyyy-MM-dd 23:59:59")
        }

        // If today falls strictly between start and end, the summary range is cut off at the end
        // of today. Otherwise it covers the whole start-to-end span.
        if(selectedDate.time.after(formatStrToDate(start)) && selectedDate.time.before(formatStrToDate(end))){
            end_time = formatDate(selectedDate.time,"yyyy-MM-dd 23:59:59")
            start_time = formatStrDate(start,"yyyy-MM-dd 00:00:00")
        }else{
            start_time = formatStrDate(start,"yyyy-MM-dd 00:00:00")
            end_time = formatStrDate(end,"yyyy-MM-dd 23:59:59")
        }
        // Both dates are shown as "yyyy.MM.dd" joined by a hyphen.
        tvDate1.text = "${formatStrDate(start_time,"yyyy.MM.dd")}-${formatStrDate(end_time,"yyyy.MM.dd")}"
        tvDate2.text = formatStrDate(start_time1,"yyyy.MM.dd")

        mAdapter1 = MarketingDataAdapter()
        gather_recycler.adapter = mAdapter1
        gather_recycler.gridDivider(color(R.color.transparent),1)
        // Each grid lays its rows out in 3 columns. The 9 summary cells therefore fill 3 rows, and
        // the 11 daily cells fill 4 rows.
        gather_recycler.vertical(3)

        mAdapter2 = MarketingDataAdapter()
        day_recycler.adapter = mAdapter2
        day_recycler.gridDivider(color(R.color.transparent),1)
        day_recycler.vertical(3)

        // Reports cannot be requested until a creative_id is known, so getCreative triggers the
        // first getData(0).
        getCreative()

        tvTitle.click {
            if(creatives.isEmpty()){
                T.show(this,"无相关创意", 2)
                return@click
            }
            val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                creative_id = creatives[options1].creative_id
                tvTitle.text = creatives[options1].title
                // Changing the creative refreshes both grids with their current time ranges.
                getData(0)
            })
                .setTitleText("广告创意")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<String>()
            // Titles are added in the same order as creatives, so options1 lines up with the list
            // index.
            val dataList = arrayListOf<String>()
            creatives.forEach {
                dataList.add(it.title)
            }
            pvOptions.setPicker(dataList)
            pvOptions.show()
        }

        tvDate1.click {
            //起始时间
            val startDate = Calendar.getInstance()
            // Both pickers allow dates from three years ago up to now.
            startDate.add(Calendar.YEAR,-3)
            //结束时间
            val endDate = Calendar.getInstance()
            val pvTime = TimePickerBuilder(this,
                    OnTimeSelectListener { date, v ->
                        start_time = formatDate(date,"yyyy-MM-dd 00:00:00")
                        // The end picker shares startDate, so moving it to the chosen start stops
                        // the end from being earlier than the start.
                        startDate.time = date
                        val pvTime1 = TimePickerBuilder(this,
                                OnTimeSelectListener { date, v ->
                                    end_time = formatDate(date,"yyyy-MM-dd 23:59:59")
                                    tvDate1.text = "${formatStrDate(start_time,"yyyy.MM.dd")}-${formatStrDate(end_time,"yyyy.MM.dd")}"
                                    // Only the summary grid is refreshed. The day grid keeps its
                                    // own date.
                                    getData(1)
                                })
                                .setType(booleanArrayOf(true, true, true, false, false, false))
                                .setTitleText("结束时间")
                                .setRangDate(startDate,endDate)//限制时间范围
                                .setLabel("年", "月", "日", "时", "分", "秒")
                                .build()
                        // The end picker opens on today's date.
                        pvTime1.setDate(Calendar.getInstance())
                        pvTime1.show()
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setTitleText("开始时间")
                    .setRangDate(startDate,endDate)//限制时间范围
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }

        tvDate2.click {
            //起始时间
            val startDate = Calendar.getInstance()
            startDate.add(Calendar.YEAR,-3)
            //结束时间
            val endDate = Calendar.getInstance()
            val pvTime = TimePickerBuilder(this,
                    OnTimeSelectListener { date, v ->
                        start_time1 = formatDate(date,"yyyy-MM-dd 00:00:00")
                        end_time1 = formatDate(date,"yyyy-MM-dd 23:59:59")
                        tvDate2.text = formatStrDate(start_time1,"yyyy.MM.dd")
                        getData(2)
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setTitleText("开始时间")
                    .setRangDate(startDate,endDate)//限制时间范围
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
    }

    /**
     * Adds the returned creatives to the list and makes the first one current. An empty response
     * or an error sets the title to a no-creative message and calls showEmpty(0), which shows the
     * page-level empty state and blanks both grids.
     */
    fun getCreative(){
        HwsjApi.getOceanCreativeList(id,object :RequestCallBack<List<SimpleCreative>>(){
            override fun onSuccess(entity: List<SimpleCreative>?, message: String) {
                if(!entity.isNullOrEmpty()){
                    creatives.addAll(entity)
                    tvTitle.text = creatives[0].title
                    creative_id = creatives[0].creative_id
                    getData(0)
                }else{
                    tvTitle.text = "无相关创意"
                    showEmpty(0)
                }
            }
            override fun onError(exception: Throwable) {
                tvTitle.text = "无相关创意"
                showEmpty(0)
                exception.handleThrowable(this@MarketingDetailActivity)
            }
        })
    }

    // type: 0 全部, 1 汇总列表, 2 按天列表
    fun getData(type:Int){
        if(type == 0 || type == 1){
            HwsjApi.getOceanCreativeReport(id.toInt(),creative_id,start_time,end_time,1,object :RequestCallBack<List<CreativeReportBean>>(){
                override fun onSuccess(entity: List<CreativeReportBean>?, message: String) {
                    if(!entity.isNullOrEmpty()){
                        // Only the first bean and its first report are used. A missing list or a
                        // null or empty creative_reports blanks just that grid.
                        if(entity[0].creative_reports.isNullOrEmpty()){
                            showEmpty(1)
                        }else{
                            showContent(1,entity[0])
                        }
                    }else{
                        showEmpty(1)
                    }
                }
                override fun onError(exception: Throwable) {
                    showEmpty(1)
                    exception.handleThrowable(this@MarketingDetailActivity)
                }
            })
        }
        if(type == 0 || type == 2){
            HwsjApi.getOceanCreativeReport(id.toInt(),creative_id,start_time1,end_time1,0,object :RequestCallBack<List<CreativeReportBean>>(){
                override fun onSuccess(entity: List<CreativeReportBean>?, message: String) {
                    if(!entity.isNullOrEmpty()){
                        if(entity[0].creative_reports.isNullOrEmpty()){
                            showEmpty(2)
                        }else{
                            showContent(2,entity[0])
                        }
                    }else{
                        showEmpty(2)
                    }
                }
                override fun onError(exception: Throwable) {
                    showEmpty(2)
                    exception.handleThrowable(this@MarketingDetailActivity)
                }
            })
        }
    }

    /**
     * Reads only creative_reports[0], which the getData callbacks check for emptiness first. Type
     * 1 builds the 9 summary cells. Type 2 builds 11 daily cells, which add trading amount and a
     * created_at date formatted as "yyyy.MM.dd" and move ROI near the front.
     */
    private fun showContent(type:Int,entity: CreativeReportBean) {
        val value = entity.creative_reports[0]
        if(type == 1){
            val data   = arrayListOf(
                    NameValue("展示数", value.show.toString()),
                    NameValue("平均千次展现费用", value.avg_show_cost.toString()),
                    NameValue("点击数", value.click.toString()),
                    NameValue("消耗", value.cost.toString()),
                    NameValue("平均点击单价", value.avg_click_cost.toString()),
                    NameValue("转化数", value.convert.toString()),
                    NameValue("转化成本", value.convert_cost.toString()),
                    NameValue("转化率", value.convert_rate.toString()),
                    NameValue("外部ROI", value.trading_roi.toString()))
            mAdapter1.setNewData(data)
        }
        if(type == 2){
            val data   = arrayListOf(
                    NameValue("外部成交金额", value.trading_amount.toString()),
                    NameValue("外部ROI", value.trading_roi.toString()),
                    NameValue("投放时间", formatDate(value.created_at,"yyyy.MM.dd")),
                    NameValue("展示数", value.show.toString()),
                    NameValue("平均千次展现费用", value.avg_show_cost.toString()),
                    NameValue("点击数", value.click.toString()),
                    NameValue("消耗", value.cost.toString()),
                    NameValue("平均点击单价", value.avg_click_cost.toString()),
                    NameValue("转化数", value.convert.toString()),
                    NameValue("转化成本", value.convert_cost.toString()),
                    NameValue("转化率", value.convert_rate.toString()))
            mAdapter2.setNewData(data)
        }
    }

    private fun showEmpty(type:Int) {
        // Only type 0 switches to the page-level empty view. Types 1 and 2 switch the state view
        // back to content, so a blank grid still appears with its labels.
        if(type == 0){
            stateView.showEmpty("暂无营销数据")
        }else{
            stateView.showContent()
        }
        if(type == 1 || type == 0){
            // The placeholder labels and their order match showContent, so the grid keeps the same
            // cells whether or not data arrived.
            mAdapter1.setNewData(arrayListOf(
                    NameValue("展示数", "-"),
                    NameValue("平均千次展现费用", "-"),
                    NameValue("点击数", "-"),
                    NameValue("消耗", "-"),
                    NameValue("平均点击单价", "-"),
                    NameValue("转化数", "-"),
                    NameValue("转化成本", "-"),
                    NameValue("转化率", "-"),
                    NameValue("外部ROI", "-")))
        }
        if(type == 2 || type == 0){
            mAdapter2.setNewData(arrayListOf(
                    NameValue("外部成交金额", "-"),
                    NameValue("外部ROI", "-"),
                    NameValue("投放时间", "-"),
                    NameValue("展示数", "-"),
                    NameValue("平均千次展现费用", "-"),
                    NameValue("点击数", "-"),
                    NameValue("消耗", "-"),
                    NameValue("平均点击单价", "-"),
                    NameValue("转化数", "-"),
                    NameValue("转化成本", "-"),
                    NameValue("转化率", "-")))
        }
    }

    /**
     * Binds each NameValue to one grid cell, with the name in the title view and the value in the
     * value view.
     */
    inner class MarketingDataAdapter : BaseQuickAdapter<NameValue, BaseViewHolder>(R.layout.item_marketing_data) {

        override fun convert(helper: BaseViewHolder, item: NameValue) {
            with(item) {
                helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, name)
                        .setText(R.id.tvValue, value)
            }
        }
    }

    companion object {
        /**
         * Puts "id", "startTime" and "endTime" extras on the Intent. initView requires "id", and
         * initContent parses the two times with formatStrToDate and formatStrDate.
         */
        fun start(c: Context,id: String,startTime: String,endTime: String) = c.startActivity(Intent(c, MarketingDetailActivity::class.java).putExtra("id",id).putExtra("startTime",startTime).putExtra("endTime",endTime))
    }
}
