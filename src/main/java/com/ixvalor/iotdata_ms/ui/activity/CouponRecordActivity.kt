/*
 * Shows a paged list of coupon-issuing records, filtered by a date range, a scope and a coupon
 * type, and hands every fetch to a presenter that answers through the view callbacks below. The
 * filter state lives in activity fields and is passed in full on each getData call. Any filter
 * change, pull-to-refresh or retry resets mPage to 1 and asks for a fresh first page. Load-more
 * asks for the current mPage, and the success callbacks advance it. Tapping a row opens a detail
 * screen with the record as JSON and the current date range.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.CouponRecord
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.CouponRecordContract
import com.ixvalor.iotdata_ms.ui.persenter.CouponRecordPresenter
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.itemClick
import kotlinx.android.synthetic.main.activity_coupon_record.*

import okhttp3.ResponseBody

import java.util.Calendar
import java.util.Date

class CouponRecordActivity : BaseActivity(), CouponRecordContract.CouponRecordView {
    override fun <T> showContent(data: T) {
    }

    /**1 全店的券 0 我发的券**/
    var rangeType = 0
    /**0 全部 1代金券 2 折扣券 3兑换券**/
    var couponType = 0
    /**
     * Next page to request; after a first page has loaded it points one past the last page shown.
     */
    var mPage = 1
    /**
     * Full timestamps sent to the presenter, while the text views show only the date part.
     */
    var startTime = ""
    var endTime = ""
    private val mPresenter by lazy {
        CouponRecordPresenter(this)
    }
    override val contentViewLayout = R.layout.activity_coupon_record
    private lateinit var mAdapter: CouponRecordAdapter
    override fun initContent() {
        super.initContent()
        // Default range is today only: midnight through 23:59:59.
        startTime = CommonUtils.formatDate(Date(), "yyyy-MM-dd 00:00:00")
        tvStartTime.text = CommonUtils.formatDate(Date(), "yyyy-MM-dd")
        endTime = CommonUtils.formatDate(Date(), "yyyy-MM-dd 23:59:59")
        tvEndTime.text = CommonUtils.formatDate(Date(), "yyyy-MM-dd")
        // Attached before any getData call, so results always have a view to land in.
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = CouponRecordAdapter(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        statusView.setOnRetryClickListener {
            mPage = 1
            // Retry and refresh use the same call as a filter change; first-page calls pass the
            // flag pair false, true.
            mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, false, true)
        }
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, false, true)
        }

        mAdapter.setOnLoadMoreListener({
            // Load-more passes true, false and uses mPage as already advanced by showContents or
            // loadmoreComplete, so it asks for the page after the last one shown.
            mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, true, false)
        }, recyclerView)
        tvStartTime.setOnClickListener {
            val pvTime =
                TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    startTime = CommonUtils.formatDate(date, "yyyy-MM-dd 00:00:00")
                    tvStartTime.text = CommonUtils.formatDate(date, "yyyy-MM-dd")
                    mPage = 1
                    mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, false, true)
                })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "时", "分", "秒").build()
            // The picker always opens on today, not on the date already selected.
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        tvEndTime.setOnClickListener {
            val pvTime =
                TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    endTime = CommonUtils.formatDate(date, "yyyy-MM-dd 23:59:59")
                    tvEndTime.text = CommonUtils.formatDate(date, "yyyy-MM-dd")
                    mPage = 1
                    mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, false, true)
                })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "时", "分", "秒").build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        tvStore.setOnClickListener {
            val ss: Array<String> = arrayOf("全店的券", "我发的券")
            val alertView = AlertView(
                "查询范围", null, "取消",
                null, ss, this,
                AlertView.Style.ActionSheet, R.color.blue, R.color.color_999999, R.color.blue
            ) { o, position ->
                if (position == 0) {
                    // The sheet lists the whole store first, so position 0 maps to rangeType 1 and
                    // position 1 to rangeType 0; any other position leaves rangeType as it is but
                    // still reloads page 1.
                    rangeType = 1
                    tvStore.text = "全店"
                } else if (position == 1) {
                    rangeType = 0
                    tvStore.text = "我的"
                }
                mPage = 1
                mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, false, true)
            }
            alertView.setCancelable(true)
            alertView.show()
        }
        tvTicket.setOnClickListener {
            val ss: Array<String> = arrayOf("全部券", "代金券", "折扣券", "兑换券")
            val alertView = AlertView(
                "优惠券类型", null, "取消",
                null, ss, this,
                AlertView.Style.ActionSheet, R.color.blue, R.color.color_999999, R.color.blue
            ) { o, position ->
                when (position) {
                    0 -> {
                        couponType = 0
                        tvTicket.text = "全部券"
                    }
                    1 -> {
                        couponType = 1
                        tvTicket.text = "代金券"
                    }
                    2 -> {
                        couponType = 2
                        tvTicket.text = "折扣券"
                    }
                    3 -> {
                        couponType = 3
                        tvTicket.text = "兑换券"
                    }
                }
                mPage = 1
                mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, false, true)
            }
            alertView.setCancelable(true)
            alertView.show()
        }
        // Initial fetch for today's range, sent after all listeners are in place.
        mPresenter.getData(startTime, endTime, rangeType, couponType, mPage, false, true)
        mAdapter.itemClick(recyclerView) { adapter, _, position ->
            val bundle = Bundle()
            // The detail screen gets the same date range that produced this list.
            bundle.putString("coupon", CommonUtils.getJsonStr(adapter.data[position] as CouponRecord))
            bundle.putString("startTime",startTime)
            bundle.putString("endTime",endTime)
            IntentUtils.skipActivity(this, CouponSendDetailActivity::class.java, bundle)
        }
    }


    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code, this, errorBody)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        // Stops the pull-to-refresh spinner so an empty result does not leave it spinning.
        if (refresh.isRefreshing) refresh.isRefreshing = false
        statusView.showEmpty()
    }


    override fun showContents(data: List<*>) {
        // Replaces the whole list; unchecked cast, so the presenter must deliver CouponRecord
        // items.
        mAdapter.setNewData(data as List<CouponRecord>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            // Example: a filter change sets mPage to 1, this block keeps it at 1 and the next line
            // makes it 2, so load-more then requests page 2.
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // Example: after page 2 arrives, mPage becomes 3 for the next load-more.
        mPage++
        mAdapter.addData(data as Collection<CouponRecord>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Tells the adapter there are no more pages; mPage is left unchanged.
        mAdapter.loadMoreEnd()
    }

    override fun loadmoreFiled() {
        // mPage was not advanced, so a retried load-more requests the same page again.
        mAdapter.loadMoreFail()
    }

    override fun refresh() {
    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun refreshError() {
        // Only stops the spinner; the current list and mPage stay as they were.
        if (refresh.isRefreshing) refresh.isRefreshing = false
    }

    override fun onDestroy() {
        // Detached before teardown so late presenter results are not delivered to a destroyed
        // view.
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Binds one CouponRecord to layout_send_coupon_item; the context field is not read in convert.
     */
    class CouponRecordAdapter(private val context: Context) :
        BaseQuickAdapter<CouponRecord, BaseViewHolder>(R.layout.layout_send_coupon_item) {
        override fun convert(helper: BaseViewHolder, item: CouponRecord?) {
            /**2为折扣券，3为兑换券，其他为代金券**/
            val view = helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.ivTicketType)
            when (item!!.coupon_type) {
                2 -> view.setImageResource(R.mipmap.ic_check_zhe)
                3 -> view.setImageResource(R.mipmap.ic_check_dui)
                else -> view.setImageResource(R.mipmap.ic_check_dai)
            }
            // In this adapter library setGone(id, true) shows the view, so the content title is
            // hidden for source 0 and shown otherwise.
            when (item.source_type) {
                // Direct issue: shows claimants / quantity, members_count over count.
                0 -> {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvSendMessage, "领取人数/领取数量：${item.members_count}/${item.count}")
                        .setText(com.ixvalor.iotdata_durex.R.id.tvSourceTitle, "")
                        .setText(com.ixvalor.iotdata_durex.R.id.tvSourceType, "直接发券")
                        .setGone(com.ixvalor.iotdata_durex.R.id.tvSourceTitle, false)
                }
                // Content issue: shows claimed / remaining, count over left_count, and the content
                // title.
                1 -> {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvSendMessage, "已被领取/账户剩余：${item.count}/${item.left_count}")
                        .setText(com.ixvalor.iotdata_durex.R.id.tvSourceTitle, "内容标题：${item.source_title}")
                        .setText(com.ixvalor.iotdata_durex.R.id.tvSourceType, "内容发券")
                        .setGone(com.ixvalor.iotdata_durex.R.id.tvSourceTitle, true)
                }
                else -> {
                    // Any source_type other than 0 or 1 is labelled as live-stream issue and uses
                    // the same claimed / remaining layout as content issue.
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvSendMessage, "已被领取/账户剩余：${item.count}/${item.left_count}")
                        .setText(com.ixvalor.iotdata_durex.R.id.tvSourceTitle, "内容标题：${item.source_title}")
                        .setText(com.ixvalor.iotdata_durex.R.id.tvSourceType, "直播发券")
                        .setGone(com.ixvalor.iotdata_durex.R.id.tvSourceTitle, true)
                }
            }
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.title)
                .setText(com.ixvalor.iotdata_durex.R.id.tvTime, "发券时间：${CommonUtils.formatDate(item.created_at, "yyyy-MM-dd HH:mm")}")
                .setText(com.ixvalor.iotdata_durex.R.id.tvTicketCode, "券码编号：${item.code}")
                .setText(com.ixvalor.iotdata_durex.R.id.tvUserName, "发券用户：${item.send_name}")
                .setText(com.ixvalor.iotdata_durex.R.id.tvUserPhone, "用户手机：${item.phone}")
        }
    }
}
