/*
 * Shows the current user's scores for one month and lets the user step through months. Swiping on
 * the parent layout or tapping the previous/next buttons shifts mCurrentDay by one month,
 * refreshes the month label and calls request(). Every request, including retry and
 * pull-to-refresh, reports to the single mQueryCallBack. That callback switches the StateView
 * between loading, content, empty and retry, and stops the refresh spinner.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.QueryScoreBean
import com.ixvalor.iotdata_ms.ui.adapter.QueryScoreAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.FlingCLayout
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.prolificinteractive.materialcalendarview.CalendarDay
import kotlinx.android.synthetic.main.activity_queryscore.*

import org.threeten.bp.format.DateTimeFormatter

class QueryScoreActivity : BaseActivity() {
    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, QueryScoreActivity::class.java))
        }
    }

    /**
     * Only the year and month of this day are ever formatted, so the day part has no effect on the
     * label or the query.
     */
    private var mCurrentDay: CalendarDay = CalendarDay.today()

    /**
     * The same pattern builds the visible label and the month argument sent to the server, so both
     * always name the same month.
     */
    private val STRINGFORMATTER: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("yyyy年MM月") }

    val mAdapter: QueryScoreAdapter by lazy { QueryScoreAdapter() }
    val mStatus: StateView by lazy { StateView.inject(rv) }

    override val contentViewLayout = R.layout.activity_queryscore

    private val mQueryCallBack: RequestCallBack<List<QueryScoreBean>> by lazy {
        object : RequestCallBack<List<QueryScoreBean>>() {
            override fun onStart() {
                // During a pull-to-refresh the swipe spinner already shows progress, so the
                // loading view is skipped.
                if (!refresh.isRefreshing) {
                    mStatus.showLoading()
                }
            }

            override fun onSuccess(entity: List<QueryScoreBean>?, message: String) {
                // A null or empty list shows the empty view without clearing the adapter's
                // previous rows.
                if (entity != null && entity.isNotEmpty()) {
                    mAdapter.setNewData(entity)
                    mStatus.showContent()
                } else {
                    mStatus.showEmpty()
                }
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                }
            }

            override fun onError(exception: Throwable) {
                // A failed pull-to-refresh keeps the current screen and only reports the error;
                // otherwise the retry view replaces it.
                if (!refresh.isRefreshing) {
                    mStatus.showRetry()
                }
                handleThrowable(exception, this@QueryScoreActivity)
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                }
            }
        }
    }

    override fun initView() {
        super.initView()

        parent_layout.setActionListener(object : FlingCLayout.DoActionListener {
            override fun doPre() {
                toPre()
            }

            override fun doNext() {
                toNext()
            }

        })

        rv.vertical()
        rv.adapter = mAdapter
        rv.divider(color(R.color.transparent), 30)

        date.text = STRINGFORMATTER.format(mCurrentDay.date)

        request()

        to_next.click { toNext() }
        to_pre.click { toPre() }

        mStatus.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                request()
            }
        })

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                request()
            }
        })
    }

    private fun toNext() {
        // plusMonths rolls the year over, so December plus one month becomes January of the next
        // year.
        mCurrentDay = CalendarDay.from(mCurrentDay.date.plusMonths(1))
        mAdapter.selectedTime = mCurrentDay
        date.text = STRINGFORMATTER.format(mCurrentDay.date)
        request()
    }

    private fun toPre() {
        // minusMonths likewise turns January minus one month into December of the previous year.
        mCurrentDay = CalendarDay.from(mCurrentDay.date.minusMonths(1))
        mAdapter.selectedTime = mCurrentDay
        date.text = STRINGFORMATTER.format(mCurrentDay.date)
        request()
    }

    private fun request() {
        HwsjApi.queryScoreByMonth(
            CommonUtils.getUser().id,
            STRINGFORMATTER.format(mCurrentDay.date),
            mQueryCallBack
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels through the shared callback after the activity is destroyed.
        mQueryCallBack.cancelRequest()
    }
}
