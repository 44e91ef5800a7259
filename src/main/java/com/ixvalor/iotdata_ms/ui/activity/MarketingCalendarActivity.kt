/*
 * Shows a month of plans from one selected calendar as a grid of plan rows by week columns.
 * Startup fetches the calendar list, and its success handler runs calculateDay. calculateDay works
 * out the month's weeks and time range, then getPlans fetches that calendar's plans. getPlans
 * needs startTime, endTime and a non-empty calendars list, so it only does something useful after
 * that first pass. The month buttons and the calendar picker then re-run calculateDay or getPlans
 * against the shared fields.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CalendarPlan
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.NameValue
import com.ixvalor.iotdata_ms.pojo.WeekOfMonth
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.CalendarAttachPopup
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.gridDivider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_marketing_calendar.*
import java.util.Calendar
import java.util.Date

class MarketingCalendarActivity : BaseActivity() {
    /**
     * Offset in months from the current month; 0 is this month and -1 is last month.
     */
    var monthIndex = 0
    /**
     * Index into calendars of the calendar whose plans are shown; set by the picker popup.
     */
    var calendarIndex = 0

    private lateinit var mAdapter: PlanAdapter
    private lateinit var mWeekAdapter: WeekAdapter

    val calendars = mutableListOf<IdName>()
    private val weekList = mutableListOf<WeekOfMonth>()

    /**
     * Both stay empty until calculateDay has run once; after that they bound the displayed month.
     */
    var startTime: String = ""
    var endTime: String = ""


    override val contentViewLayout: Int = R.layout.activity_marketing_calendar

    override fun initView() {
        super.initView()

    }

    override fun initContent() {
        super.initContent()
        mWeekAdapter = WeekAdapter()
        rv_week.gridDivider(color(R.color.transparent), 3)
        rv_week.adapter = mWeekAdapter


        mAdapter = PlanAdapter(this)
        rv_project.gridDivider(
            color(R.color.transparent),
            3
        )
        rv_project.adapter = mAdapter

        // Each press shifts the offset by one month and rebuilds weeks and plans from the new
        // offset.
        to_pre.click {
            --monthIndex
            calculateDay()
        }

        to_next.click {
            ++monthIndex
            calculateDay()
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val obj = adapter.data[position] as CalendarPlan
            // Placeholder cells have no positive id, so tapping them does nothing.
            if (obj.id > 0)
                PlanDetailActivity.start(this@MarketingCalendarActivity, CommonUtils.getJsonStr(obj))
        }

        tvTitle.text = "营销日历"
        tvTitle.click {
            // The list is empty until getCalendars succeeds; before that the title does not open
            // the picker.
            if (calendars.isNotEmpty()) {
                val view = XPopup.Builder(this)
                    .atView(tvTitle)
                    .isCenterHorizontal(true)
                    .hasShadowBg(false)
                    .asCustom(CalendarAttachPopup(this@MarketingCalendarActivity, calendars, calendarIndex))
                    .show()
                view as CalendarAttachPopup
                // Picking a calendar keeps the month and only refetches plans for the new calendar
                // id.
                view.confirmListener = {
                    calendarIndex = it
                    tvTitle.text = calendars[calendarIndex].name
                    getPlans()
                }
            }
        }
        // calculateDay is not called here; it first runs from getCalendars' success handler, once
        // calendars holds at least one entry.
        getCalendars()
    }

    /**
     * 日期
     */
    fun calculateDay() {
        // Milliseconds are not reset, so startTime and endTime are built from formatted strings,
        // not from this Date.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.MONTH, monthIndex)

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        date.text = CommonUtils.formatDate(calendar.time, "yyyy年MM月")

        startTime = CommonUtils.formatDate(calendar.time, "yyyy-MM-dd 00:00:00")

        val nameValues = mutableListOf<NameValue>()

        //本月1号周几，周日为0

        var todayWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        // Remaps the weekday so Monday is 1 and Sunday is 7.
        if (todayWeek == 0) todayWeek = 7

        val cal = calendar.clone() as Calendar
        // Moves to the first Monday on or after the 1st. For example, if the 1st is a Wednesday
        // (3), it adds 8 - 3 = 5 days and lands on the 6th.
        if (todayWeek != 1) {
            cal.add(Calendar.DAY_OF_MONTH, 8 - todayWeek)
        }
        weekList.clear()
        val month = calendar.get(Calendar.MONTH)
        // Only weeks whose Monday falls in the month are listed, so the last week may end in the
        // next month. A 30-day month starting on a Wednesday gives Mondays 6, 13, 20 and 27, which
        // is four weeks.
        while (month == cal.get(Calendar.MONTH)) {
            // time is read before the inner add moves cal by six days, so start is the Monday and
            // end is the Sunday at 23:59:59.999. cal is left on that Sunday, and the next line
            // steps it to the next Monday.
            val monthOfDay = cal.run {
                WeekOfMonth(time, run {
                    //周日为一周结尾
                    add(Calendar.DAY_OF_YEAR, 6)
                    (clone() as Calendar).apply {
                        set(Calendar.HOUR_OF_DAY, 23)
                        set(Calendar.MINUTE, 59)
                        set(Calendar.SECOND, 59)
                        set(Calendar.MILLISECOND, 999)
                    }.time
                })
            }
            weekList.add(monthOfDay)
            cal.add(Calendar.DAY_OF_YEAR, 1)
        }

        weekList.forEach {
            val week = "第" + CommonUtils.getWeeks(it.start) + "周"
            val value = CommonUtils.formatDate(it.start, "MM.dd") + "~" + CommonUtils.formatDate(it.end, "MM.dd")
            nameValues.add(NameValue(week, value))
        }
        // The column count equals the number of weeks, matching the per-plan cell count built in
        // showPlans.
        rv_week.vertical(weekList.size)
        mWeekAdapter.setNewData(nameValues)
        //结束时间
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        // roll keeps the month fixed, so rolling day 1 back by one wraps to the month's last day,
        // for example February 1 to February 28 or 29.
        endTime = CommonUtils.formatDate(calendar.time, "yyyy-MM-dd 23:59:59")
        getPlans()
    }

    private fun getCalendars() {
        HwsjApi.getCalendars(object : RequestCallBack<List<IdName>>() {
            override fun onSuccess(entity: List<IdName>?, message: String) {
                // On an empty or null list nothing further happens: the dates stay unset and no
                // plans are requested.
                if (!entity.isNullOrEmpty()) {
                    calendars.addAll(entity)
                    tvTitle.text = calendars[0].name
                    calculateDay()
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(
                    this@MarketingCalendarActivity
                )
            }

        })
    }

    internal fun getPlans() {
        // This guard also covers calls made before any calendar has loaded.
        if (calendars.isEmpty()) {
            showNoPlans()
            return
        }
        HwsjApi.getCalendarPlans(
            startTime, endTime, calendars[calendarIndex].id.toString(),
            object : RequestCallBack<List<CalendarPlan>>() {
                override fun onSuccess(entity: List<CalendarPlan>?, message: String) {
                    if (!entity.isNullOrEmpty()) {
                        showPlans(entity)
                    } else {
                        showNoPlans()
                    }
                }

                override fun onError(exception: Throwable) {
                    // A failed request clears the grid to placeholders before the error is
                    // reported.
                    showNoPlans()
                    exception.handleThrowable(
                        this@MarketingCalendarActivity
                    )
                }

            })
    }

    fun showNoPlans() {
        rv_project.vertical(weekList.size)
        val lists = mutableListOf<CalendarPlan>()

        // Twenty default plans fill the grid as blank cells; PlanAdapter draws items with id 0 as
        // grey empty cells.
        for (i in 0..19) {
            lists.add(
                CalendarPlan()
            )
        }
        mAdapter.setNewData(lists)
    }

    fun showPlans(entity: List<CalendarPlan>) {
        rv_project.vertical(weekList.size)
        val lists = mutableListOf<CalendarPlan>()
        // Colors cycle 1, 2, 3, 1, … across plans, so the fourth plan reuses the first palette.
        // This writes into the caller's objects.
        var i = 1
        entity.forEach {
            it.color = i
            i++
            if (i > 3) i = 1
            // Adds one cell per week for each plan, so cell index = plan index × weeks + week
            // index. A plan running from the 10th to the 15th fills the weeks of the 6th and the
            // 13th.
            weekList.forEach { p ->
                //与该周无交集时用空项占位
                if (p.start.after(it.end_time) || p.end.before(it.start_time)) {
                    lists.add(CalendarPlan())
                } else {
                    lists.add(it)
                }
            }
        }
        mAdapter.setNewData(lists)
    }

    inner class WeekAdapter : BaseQuickAdapter<NameValue, BaseViewHolder>(R.layout.item_calendar_week) {
        override fun convert(helper: BaseViewHolder, item: NameValue?) {
            helper.setText(R.id.tvName, item!!.name)
                .setText(R.id.tvValue, item.value)
        }
    }

    inner class PlanAdapter(private val c: Context) :
        BaseQuickAdapter<CalendarPlan, BaseViewHolder>(R.layout.item_calendar_plan) {
        override fun convert(helper: BaseViewHolder, item: CalendarPlan) {
            // Placeholders hide their content and get a flat background; real plans show their
            // date range, names and priority.
            if (item.id == 0) {
                helper.setVisible(R.id.lyContent, false)
                helper.setBackgroundColor(R.id.lyPlan, Color.parseColor("#F7F7F7"))
            } else {
                helper.setVisible(R.id.lyContent, true)
                    .setText(
                        R.id.tvTime,
                        CommonUtils.formatDate(item.start_time, "MM.dd") + "~" + CommonUtils.formatDate(item.end_time, "MM.dd")
                    )
                    .setText(R.id.tvTitle, item.project_name)
                    .setText(R.id.tvInfo, item.topic_name)
                    .setText(R.id.tvLevel, item.priority.toString() + "级")
                // Colors 1 and 2 get their own palettes, and any other value uses the third.
                when (item.color) {
                    1 -> helper.setBackgroundColor(R.id.lyPlan, Color.parseColor("#EFF5FF"))
                        .setBackgroundColor(R.id.tvTime, Color.parseColor("#76A3F8"))
                    2 -> helper.setBackgroundColor(R.id.lyPlan, Color.parseColor(("#F0F9EA")))
                        .setBackgroundColor(R.id.tvTime, Color.parseColor(("#9FD873")))
                    else -> helper.setBackgroundColor(R.id.lyPlan, Color.parseColor("#FFF8F7"))
                        .setBackgroundColor(R.id.tvTime, Color.parseColor("#F3AB96"))
                }

            }
        }
    }

    companion object {
        /**
         * The activity needs no extras; it loads everything itself on startup.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, MarketingCalendarActivity::class.java))
        }
    }

}
