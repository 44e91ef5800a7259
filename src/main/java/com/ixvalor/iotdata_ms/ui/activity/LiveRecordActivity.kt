/*
 * Shows a paged list of live records for one calendar month, with month navigation by arrow
 * buttons or fling gestures, pull-to-refresh and load-more. Every load goes through request(),
 * which sends mPage and the current month as "yyyy-MM" to HwsjApi with one shared callback. That
 * callback reads isLoadmore to decide whether results are appended or replace the list, and only a
 * non-empty page advances mPage. Month changes and refresh cancel the pending request and reset
 * paging before requesting again.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.ui.adapter.LiveRecordAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.FlingCLayout
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.SuperSwiperefreshLayout
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.prolificinteractive.materialcalendarview.CalendarDay

import org.threeten.bp.format.DateTimeFormatter

class LiveRecordActivity : BaseActivity(){

    override val contentViewLayout: Int
        get() = R.layout.activity_live_record


    companion object {
        fun start(c: Context) {
            val intent = Intent(c, LiveRecordActivity::class.java)
            c.startActivity(intent)
        }
    }

    /**
     * True only while a load-more request is pending; the callback clears it after success, an
     * empty page or an error.
     */
    var isLoadmore: Boolean=false
    /**
     * Page number of the next request: reset to 1 by every month change, refresh or retry, and
     * raised by one after each non-empty result, so after page 1 loads, load-more asks for page 2.
     */
    var mPage: Int=1
    /**
     * Only its year and month matter, since both formatters print just those fields.
     */
    private var mCurrentDay: CalendarDay= CalendarDay.today()

    private val STRINGFORMATTER: DateTimeFormatter by lazy {
        DateTimeFormatter.ofPattern("yyyy年MM月")
    }


    private val STRINGFORMATTER2: DateTimeFormatter by lazy {
        DateTimeFormatter.ofPattern("yyyy-MM")
    }
    private val mAdapter: LiveRecordAdapter by lazy {
        LiveRecordAdapter()
    }
    /**
     * Wraps the RecyclerView so it can be swapped for the empty or retry view.
     */
    private val mStatus: StateView by lazy {
        StateView.inject(findViewById<RecyclerView>(R.id.rv));
    }
    private val mQueryCallBack: RequestCallBack<List<IntroInfo>> by lazy {
        object : RequestCallBack<List<IntroInfo>>() {
            override fun onSuccess(`entity`: List<IntroInfo>?, message: String) {
                // The condition is true for both a null and an empty list.
                if (`entity`?.isEmpty() != false) {
                    // An empty load-more page ends paging and leaves mPage unchanged.
                    if (isLoadmore) {
                        mAdapter.loadMoreEnd(true)
                        isLoadmore = false
                    } else {
                        // An empty first page clears the list, stops the refresh spinner and shows
                        // the empty view.
                        mAdapter.setNewData(null)
                        if (findViewById<SuperSwiperefreshLayout>(R.id.refresh) != null && findViewById<SuperSwiperefreshLayout>(R.id.refresh).isRefreshing)
                            findViewById<SuperSwiperefreshLayout>(R.id.refresh).isRefreshing = false
                        mStatus.showEmpty()
                    }
                } else {
                    if (isLoadmore) {
                        mAdapter.addData(`entity`)
                        mAdapter.loadMoreComplete()
                        isLoadmore = false
                    } else {
                        if (findViewById<SuperSwiperefreshLayout>(R.id.refresh) != null && findViewById<SuperSwiperefreshLayout>(R.id.refresh).isRefreshing)
                            findViewById<SuperSwiperefreshLayout>(R.id.refresh).isRefreshing = false
                        mAdapter.setNewData(`entity`)
                        // Turns load-more off when the first page does not fill the RecyclerView.
                        mAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv))
                        mStatus?.showContent()
                    }
                    // Advancing only here means a page that came back empty or failed is requested
                    // again with the same number.
                    mPage++
                }

            }

            /**
             * A failed load-more keeps the loaded rows; a failed first page shows the retry view.
             * Either way mPage is unchanged.
             */
            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@LiveRecordActivity)
                if (isLoadmore) {
                    mAdapter.loadMoreFail()
                    isLoadmore = false
                } else {
                    if (findViewById<SuperSwiperefreshLayout>(R.id.refresh) != null && findViewById<SuperSwiperefreshLayout>(R.id.refresh).isRefreshing)
                        findViewById<SuperSwiperefreshLayout>(R.id.refresh).isRefreshing = false
                    mStatus?.showRetry()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        (findViewById<FlingCLayout>(R.id.parent_layout)).setActionListener(object : FlingCLayout.DoActionListener {
            override fun doPre() {
                toPre()
            }

            override fun doNext() {
                toNext()
            }
        })

        // vertical() returns the RecyclerView, so the adapter is set on that same view.
        findViewById<RecyclerView>(R.id.rv).vertical()
                .adapter = mAdapter

        findViewById<RecyclerView>(R.id.rv).divider(color(R.color.transparent),margin = 30)

        findViewById<TextView>(R.id.date).text =STRINGFORMATTER.format(mCurrentDay.date)
        // The first request, for the current month and page 1, is sent before the refresh and
        // load-more listeners are registered.
        request()
        findViewById<ImageView>(R.id.to_next).click { toNext() }
        findViewById<ImageView>(R.id.to_pre).click { toPre() }
        mStatus.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                // Retry resets the page but leaves isLoadmore as the error handler set it, which
                // is false.
                mPage = 1
                request()
            }
        })
        findViewById<SuperSwiperefreshLayout>(R.id.refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads from page 1; a pending load-more is cancelled and
                // isLoadmore is cleared, so the result replaces the list.
                mQueryCallBack.cancelRequest()
                mPage = 1
                isLoadmore = false
                request()
            }
        })

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The flag is set before the request so the callback appends the new rows.
                isLoadmore = true
                request()
            }
        }, findViewById<RecyclerView>(R.id.rv))
    }

    private fun toNext() {
        // Cancelling first keeps a late response for the old month out of the list, and resetting
        // mPage and isLoadmore makes the new month start as a fresh first page.
        mQueryCallBack.cancelRequest()
        mPage = 1
        isLoadmore = false
        mCurrentDay = CalendarDay.from(mCurrentDay.date.plusMonths(1))
        findViewById<TextView>(R.id.date).text = STRINGFORMATTER.format(mCurrentDay.date)
        request()
    }

    private fun toPre() {
        mQueryCallBack.cancelRequest()
        mPage = 1
        isLoadmore = false
        // Same steps as toNext, moving one month back.
        mCurrentDay = CalendarDay.from(mCurrentDay.date.minusMonths(1))
        findViewById<TextView>(R.id.date).text = STRINGFORMATTER.format(mCurrentDay.date)
        request()
    }

    private fun request() {
        HwsjApi.queryLiveRecordList(mPage, STRINGFORMATTER2.format(mCurrentDay.date), mQueryCallBack)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps the callback from reaching views after the activity is destroyed.
        mQueryCallBack.cancelRequest()
    }

}
