/*
 * Shows a list of monthly rewards, yearly rewards or challenge tasks, chosen by the "type" extra,
 * for a date window the user picks. A header holds the period label and totals. initView sets the
 * window and then builds the header and time picker. getData sends the window to
 * HwsjApi.getReward. mRequestCallBack fills the header totals and routes the list into the base
 * class's first-load, refresh or load-more path. Choosing a new period in the picker, or receiving
 * an UpdateTask event, calls getData again with the current window.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.RewardBean
import com.ixvalor.iotdata_ms.pojo.event.UpdateTask
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MonthlyRewardActivity : BaseRvActivity<RewardBean.ListBean>() {
    /**
     * Decides the title, the API flags, the date granularity (year for 1, month otherwise) and
     * which rows can be clicked; it is read from the intent in initView.
     */
    var type = 0 //1:年度奖励 2:挑战任务 0:月度奖励
    private lateinit var headerView: View
    /**
     * The window runs from mStartDate up to, but not including, mEndDate, both in "yyyy-MM-dd
     * HH:mm:ss" form: picking December gives an end of January 1 of the next year.
     */
    var mStartDate = ""
    var mEndDate = ""
    /**
     * True when the chosen period starts at or after the current period; it is passed on to
     * ChallengeMissionActivity.
     */
    var isNow = true
    override fun getData() {
        // The first flag is 1 only for yearly rewards and the fourth only for challenge tasks, so
        // monthly rewards send 0 for both.
        HwsjApi.getReward(if (type == 1) 1 else 0, mStartDate, mEndDate, if (type == 2) 1 else 0, mRequestCallBack)
    }

    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
        findViewById<RecyclerView>(R.id.recycler).setBackgroundColor(resources.getColor(R.color.bg_gray))
    }


    override fun getTitleText(): String = when (type) {
        1 -> "年度奖励"
        2 -> "挑战任务"
        else -> "月度奖励"
    }

    override fun getItemLayout() = R.layout.item_month_reward

    override fun initViewHolder(helper: BaseViewHolder, item: RewardBean.ListBean) {
        // Line breaks in the task text become spaces so the row stays on one line; empty content
        // gives an empty string, which hides tv_content below.
        var s = if (item.content.isEmpty()) "" else "任务：${item.content.replace("\r\n", " ")}"
        // A rank line is shown only for items of type "1"; a reward_sort of zero or less shows the
        // unranked text.
        val display = if (item.type == "1") {
            "当前排名：" + if (Integer.parseInt(item.reward_sort) > 0) item.reward_sort else "未上榜"
        } else ""
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_status, item.status_name)
                .setTextColor(R.id.tv_status, Color.parseColor(if (item.status_color.isEmpty()) "#4D91D6" else item.status_color))
                .setGone(R.id.tv_content, s.isNotEmpty())
                .setGone(R.id.tv_rank, item.type == "1")
                .setText(R.id.tv_content, s)
                .setText(R.id.tv_rank, display)
                .setGone(R.id.tv_goods, !item.goods_name.isNullOrEmpty())
                .setGone(R.id.ivNext, type == 2 || item.type == "1")
                .setText(R.id.tv_goods, item.goods_name)
                .setText(R.id.tv_reward, "获得奖励：${item.money}元")
                .setText(R.id.tv_reward_status, item.reward_status_name)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        EventBus.getDefault().register(this)
        // The window and the header label are set here, before super.initView is called, so the
        // default period is already in place.
        type = intent.getIntExtra("type", 0)
        val tvTime: TextView
        with(this) {
            headerView = View.inflate(this, R.layout.item_reward_header, null)
            tvTime = headerView.findViewById(R.id.tvTimeText)
            val instance = Calendar.getInstance()
            mStartDate = CommonUtils.formatDate(instance.time, if (type == 1) "yyyy-01-01 00:00:00" else "yyyy-MM-01 00:00:00")
            tvTime.text = CommonUtils.formatDate(instance.time, if (type == 1) "yyyy" else "yyyy-MM")
            // Adding one unit to the current time and re-formatting to the first day gives the
            // exclusive end, one month or one year after the start.
            instance.add(if (type == 1) Calendar.YEAR else Calendar.MONTH, 1)
            mEndDate = CommonUtils.formatDate(instance.time, if (type == 1) "yyyy-01-01 00:00:00" else "yyyy-MM-01 00:00:00")
        }
        super.initView()
        with(tvTime) {
            click {
                val start: Calendar = Calendar.getInstance()
                // The picker is limited to the span from three years ago up to now.
                start.add(Calendar.YEAR, -3)//3年前
                val end: Calendar = Calendar.getInstance()
                TimePickerBuilder(this@MonthlyRewardActivity, OnTimeSelectListener { date, _ ->
                    mStartDate = CommonUtils.formatDate(date, if (type == 1) "yyyy-01-01 00:00:00" else "yyyy-MM-01 00:00:00")
                    val now = CommonUtils.formatDate(Date(), if (type == 1) "yyyy-01-01 00:00:00" else "yyyy-MM-01 00:00:00")
                    // This compares period starts, not the exact chosen day, so any date inside
                    // the current month or year counts as now.
                    isNow = (CommonUtils.formatStrToDate(mStartDate) >= CommonUtils.formatStrToDate(now))
                    val instance = Calendar.getInstance()
                    instance.time = date
                    instance.add(if (type == 1) Calendar.YEAR else Calendar.MONTH, 1)
                    mEndDate = CommonUtils.formatDate(instance.time, if (type == 1) "yyyy-01-01 00:00:00" else "yyyy-MM-01 00:00:00")
                    tvTime.text = CommonUtils.formatDate(date, if (type == 1) "yyyy" else "yyyy-MM")
                    getData()
                }).setType(booleanArrayOf(true, type != 1, false, false, false, false))
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .setRangDate(start, end)
                        .build().run {
                            // The picker always opens on the current time, not on the period last
                            // chosen.
                            setDate(Calendar.getInstance())
                            show()
                        }
            }
        }
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(headerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The header is added both to the container layout and through addLayout at index 0.
        addLayout(headerView, 0)
        mAdapter.apply {
            // Passing a null listener turns off load-more for this list.
            setOnLoadMoreListener(null, findViewById<RecyclerView>(R.id.recycler))
        }
        // The bottom tips bar is added only for monthly rewards.
        if (type == 0) {
            findViewById<RelativeLayout>(R.id.bottom_layout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.bottom_layout).addView(View.inflate(this, R.layout.bottom_tips, null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<RewardBean.ListBean, BaseViewHolder>, view: View, position: Int) {
        if (type == 2) {
            // Challenge rows pass the whole item as JSON, together with isNow and the window
            // start.
            ChallengeMissionActivity.start(this, CommonUtils.getJsonStr(adapter.data[position]), isNow, mStartDate)
        } else {
            val listBean = adapter.data[position] as RewardBean.ListBean
            // For the other types only ranked rows (type "1") navigate; their id and reward_sort
            // are converted to Int.
            if (listBean.type == "1") {
                CommissionRankActivity.start(this, listBean.id.toInt(), listBean.reward_sort.toInt(), mStartDate, mEndDate)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<RewardBean.ListBean, BaseViewHolder>, view: View, position: Int) {
    }

    /**
     * Any UpdateTask event posted elsewhere reloads the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTask(e: UpdateTask) {
        getData()
    }

    private val mRequestCallBack: RequestCallBack<RewardBean> by lazy {
        object : RequestCallBack<RewardBean>() {

            override fun onStart() {
                // The loading view appears only for a plain first load, not during load-more or a
                // pull-to-refresh, which has its own indicator.
                if (!isLoadMore()) {
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                        showLoading()
                }
            }

            override fun onSuccess(entity: RewardBean?, message: String) {
                hideProgressDialog()
                // The header totals are set before the list branch, so they update even when the
                // list is empty.
                headerView.findViewById<TextView>(R.id.tv_self_achieve).text = entity?.person_total.toString()
                headerView.findViewById<TextView>(R.id.tv_team_achieve).text = entity?.team_total.toString()
                headerView.findViewById<TextView>(R.id.tv_reward).text = entity?.money.toString()
                // An empty or null list ends load-more if paging; otherwise it stops the refresh
                // spinner and shows the empty view.
                if (entity!!.list.isNullOrEmpty()) {
                    if (isLoadMore()) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        } else
                            showEmpty()
                    }
                } else {
                    // With items, the list is appended when loading more, replaced after a
                    // refresh, or shown as the first content.
                    mSuccessMsg = message
                    if (isLoadMore()) {
                        loadmoreComplete(entity.list)
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                            refreshSuccess(entity.list)
                        else
                            showContents(entity.list)
                    }
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@MonthlyRewardActivity)
                // The failure is first passed to handleThrowable, then shown in the view that
                // matches the request kind: load-more, refresh, or the first load.
                if (isLoadMore()) {
                    loadmoreFiled()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                        refreshError()
                    else
                        showError()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register call in initView, so events stop once the activity is gone.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * type 0 opens monthly rewards, 1 yearly rewards and 2 challenge tasks.
         */
        fun start(c: Context, type: Int) {
            c.startActivity(Intent(c, MonthlyRewardActivity::class.java).putExtra("type", type))
        }
    }
}
