/*
 * Shows the current user's missions as a month calendar with a list underneath, loading one month
 * at a time through MyMissionPresenter. The presenter answers getData with showDot, which fills
 * the per-day cache and the set of dotted days, and with showContents, which caches the month list
 * and displays it. Day clicks and month changes read these two caches, and a month change fetches
 * only a month not yet cached. A RefreshMissionStatusEvent updates one task's status in the list
 * and in both caches.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.MyMissionBean
import com.ixvalor.iotdata_ms.pojo.event.RefreshMissionStatusEvent
import com.ixvalor.iotdata_ms.ui.adapter.MissionAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.MyMissionContract
import com.ixvalor.iotdata_ms.ui.persenter.MyMissionPresenter
import com.ixvalor.iotdata_ms.ui.widget.MissionDotView
import com.ixvalor.iotdata_ms.ui.widget.MissionTodayView
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.drawable
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import kotlinx.android.synthetic.main.activity_mymission.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.format.DateTimeFormatter

class MyMissionActivity : BaseActivity(), MyMissionContract.MyMissionListView {
    override fun refreshSuccess(data: List<*>) {
        TODO("not implemented")
    }

    override fun refreshError() {
        TODO("not implemented")
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(
                Intent(c, MyMissionActivity::class.java)
            )
        }
    }

    private val mPresenter: MyMissionPresenter by lazy {
        MyMissionPresenter(this)
    }


    /**
     * Created in initView before any listener is attached, so the click and event handlers can use
     * it.
     */
    private lateinit var mAdapter: MissionAdapter

    private val mToday: CalendarDay by lazy {
        CalendarDay.today()

    }
    /**
     * Last date tapped on the calendar; starts as today and is the key looked up in mDayMap by
     * updateStatus.
     */
    private lateinit var mCurrentDay: CalendarDay
    /**
     * Month shown by the calendar; initView sets it to day 1, and showContents uses its year and
     * month to build the mMonthMap key.
     */
    private lateinit var mCurrentMonth: CalendarDay

    /**
     * The same set instance is handed to MissionDotView, so adding days here and calling
     * invalidateDecorators is enough to draw new dots.
     */
    private val mDotDay: MutableSet<CalendarDay> = mutableSetOf<CalendarDay>()

    /**天存放任务*/
    private var mDayMap: MutableMap<CalendarDay, MutableList<MyMissionBean>> = mutableMapOf()

    /**月存放数据*/
    private var mMonthMap: MutableMap<CalendarDay, MutableList<MyMissionBean>> = mutableMapOf()

    /**
     * Title text for the visible month: four-digit year, the character 年, two-digit month, then 月.
     */
    private val STRINGFORMATTER: DateTimeFormatter by lazy {
        DateTimeFormatter.ofPattern("yyyy年MM月")
    }

    private val MONTHDAYFORMATTER: DateTimeFormatter by lazy {
        // Year-month string sent as the month argument of getMission; the day part of the
        // CalendarDay is ignored.
        DateTimeFormatter.ofPattern("yyyy-MM")
    }

    /**
     * Lazy, so the state overlay is wrapped around mission_rv only on first use, after the layout
     * is set.
     */
    private val mStatusView: StateView by lazy {
        StateView.inject(mission_rv)
    }

    override val contentViewLayout: Int = R.layout.activity_mymission

    override fun initView() {
        super.initView()
        // Attached before the first getData so that the presenter's callbacks have a view to
        // reach.
        mPresenter.attachView(this)

        mission_rv.vertical()
        mission_rv.divider()

        mAdapter = MissionAdapter()
        mission_rv.adapter = mAdapter

        mCurrentDay = mToday

        date.text = STRINGFORMATTER.format(mToday.date)

        mCurrentMonth = CalendarDay.from(mToday.year, mToday.month, 1)
        //隐藏
        calendar.setTopbarVisible(false)
        //绑定装饰
        calendar.addDecorators(
            MissionDotView(mDotDay),
            MissionTodayView(mToday, drawable(R.drawable.bg_date_today_selection))
        )


        // Paired with unregister in onDestroy; without it updateStatus never receives events.
        EventBus.getDefault().register(this)


        to_pre.click {
            calendar.goToPrevious()
        }
        to_next.click {
            calendar.goToNext()
        }

        calendar.setOnDateChangedListener(object : OnDateSelectedListener {
            override fun onDateSelected(
                widget: MaterialCalendarView,
                date: CalendarDay,
                selected: Boolean
            ) { //点击日期只显示当前天的数据
                mCurrentDay = date
                //判断天list是否有值
                if (mDayMap.containsKey(mCurrentDay) && mDayMap[mCurrentDay]!!.isNotEmpty()) {
                    mAdapter.setNewData(mDayMap[mCurrentDay])

                    mStatusView.showContent()
                } else if (mMonthMap.containsKey(mCurrentMonth) && mMonthMap[mCurrentMonth]!!.isNotEmpty()) {

                    mAdapter.setNewData(mMonthMap[mCurrentMonth])

                } else {
                    showEmpty()

                }




            }
        })
        calendar.setOnMonthChangedListener(object : OnMonthChangedListener {
            override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) {
                mCurrentMonth = date

                //改变月
                if (!mMonthMap.containsKey(date)) {
                    getData(date)
                } else {
                    //显示的月包含天的数据
                    if (calendar.selectedDate != null && date.year == calendar.selectedDate!!.year &&
                        date.month == calendar.selectedDate!!.month &&
                        mDayMap.containsKey(
                            calendar.selectedDate!!
                        ) && mDayMap[calendar.selectedDate!!]!!.isNotEmpty()
                    ) {
                        //如果天有数据并且就是当月的
                        mAdapter.setNewData(mDayMap[calendar.selectedDate!!])
                        mStatusView.showContent()
                    } else {
                        // The !! holds because the enclosing branch runs only when mMonthMap
                        // contains date.
                        showContents(mMonthMap[date]!!)
                    }
                }


                this@MyMissionActivity.date.text = STRINGFORMATTER.format(date.date)
            }
        })


        // The adapter position is passed on; updateStatus later uses event.position as an index
        // into mAdapter.data, so it must still point at the same row when the event arrives.
        mAdapter.itemClick(mission_rv) { adapter, _, position ->
            val it = (adapter.data[position] as MyMissionBean).disTask
            MissionDetailsActivity.startActivity(
                this,
                it.id.toString(),
                position,
                false,
                2,
                -1
            )
        }


        mStatusView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                // Retry always refetches the visible month, cached or not.
                getData(mCurrentMonth)

            }
        })

        // Today serves as the first month to load because MONTHDAYFORMATTER keeps only year and
        // month.
        getData(mToday)
    }

    private fun getData(d: CalendarDay) {
        mPresenter.getMission(Constants.user.id.toString(), MONTHDAYFORMATTER.format(d.date))
    }


    /**
     * 显示小蓝点
     */
    override fun showDot(map: Map<CalendarDay, MutableList<MyMissionBean>>) {
        // putAll merges into earlier results; a day delivered again replaces its previous list.
        mDayMap.putAll(map)
        mDotDay.addAll(map.keys)
        // Redraws decorators so MissionDotView picks up the days just added.
        calendar.invalidateDecorators()

    }

    override fun showLoading() {
        mStatusView.showLoading()
    }

    override fun showError() {
        mStatusView.showRetry()
    }

    override fun <T> showContent(data: T) {
    }

    override fun showEmpty() {
        mStatusView.showEmpty()
    }

    override fun showContents(data: List<*>) {
        //当前月的数据
        mMonthMap[CalendarDay.from(mCurrentMonth.year, mCurrentMonth.month, 1)] = data as MutableList<MyMissionBean>
        mAdapter.setNewData(data)
        mStatusView.showContent()

    }

    override fun loadmoreComplete(data: List<*>) {
        TODO("not implemented")
    }

    override fun loadmoreEnd() {
        TODO("not implemented")
    }

    override fun loadmoreFiled() {
        TODO("not implemented")
    }

    override fun refresh() {
        TODO("not implemented")
    }

    /**
     * @desc: 修改任务状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStatus(event: RefreshMissionStatusEvent) {

        // Updates the shown row first, then the same task, matched by disTask.id, in the day cache
        // and the month cache, so later redraws from either cache show the new status.
        val shown = mAdapter.data[event.position] as MyMissionBean
        shown.disTask.task_status=event.status
        mAdapter.notifyItemChanged(event.position)

        if (mDayMap.containsKey(mCurrentDay)) {//如果显示是天的数据
            mDayMap[mCurrentDay]!!.find { it.disTask.id == shown.disTask.id }?.disTask?.task_status=event.status
        }
        mMonthMap[mCurrentMonth]?.find { it.disTask.id == shown.disTask.id }?.disTask?.task_status=event.status

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching and unregistering here keeps the presenter and EventBus from calling back into
        // a destroyed activity.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }
}
