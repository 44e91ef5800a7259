/*
 * Shows a paged list of used coupon records, loaded over Retrofit and filtered by date range,
 * query scope and coupon type. The filter values live in fields. Changing any filter sets the
 * swipe layout to refreshing, and that reaches refresh(false), which restarts at page 1. Load-more
 * calls refresh(true) with the current pageNum. loadFinish stops the matching indicator and moves
 * pageNum forward only on success, so pageNum always names the next page to ask for. The adapter
 * renders each record and is backed by ticketLists.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.UsedCoupon
import com.ixvalor.iotdata_ms.pojo.UsedCouponLists
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.ui.widget.alertview.OnItemClickListener
import com.ixvalor.iotdata_ms.utils.CommonUtils

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_check_sale.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CheckSaleActivity : BaseActivity() {

    private var couponType = 0//优惠券类型 0全部优惠券 1代金券 2折扣券 3兑换券
    private var rangeType = 0//查询范围 0全部数据 1个人数据
    private lateinit var adapter: RecycleViewAdapter<UsedCoupon>
    /**
     * Next page to request: refresh(false) resets it to 1 and loadFinish raises it after each
     * successful response, e.g. after the first refresh it is 2, so the next load-more asks for
     * page 2.
     */
    private var pageNum = 1
    /**
     * Also decides whether load-more stays enabled: only a full page of 10 results keeps it on.
     */
    private val pageSize = 10
    /**
     * startTime and endTime are full timestamp strings sent to the API, while the text views show
     * only the date part.
     */
    private var startTime = ""
    private var endTime = ""
    /**
     * Backing list handed to the adapter when it is created in setAdapter.
     */
    private val ticketLists = arrayListOf<UsedCoupon>()

    override val contentViewLayout get() = R.layout.activity_check_sale

    override fun initContent() {
        // Defaults to today: the start is midnight and the end (below) is 23:59:59, so the whole
        // current day is queried.
        startTime = CommonUtils.formatDate(Date(), "yyyy-MM-dd 00:00:00")
        tvStartTime.text = CommonUtils.formatDate(Date(), "yyyy-MM-dd")
        endTime = CommonUtils.formatDate(Date(), "yyyy-MM-dd 23:59:59")
        tvEndTime.text = CommonUtils.formatDate(Date(), "yyyy-MM-dd")
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        swipe_target.layoutManager = layoutManager
        swipe_target.addItemDecoration(
            RecycleViewDivider(
                this, 1,
                R.drawable.divider_10
            )
        )
        // Must run before the adapter is assigned below, because adapter is lateinit and reading
        // it earlier throws UninitializedPropertyAccessException.
        setAdapter()
        swipe_target.adapter = adapter
        swipe_target.setHasFixedSize(true)
        swipeToLoadLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads from page 1 and replaces the list.
                refresh(false)
            }
        })
        swipeToLoadLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more requests pageNum and appends the results to the list.
                refresh(true)
            }
        })
        //第一次进入触发自动刷新
        swipeToLoadLayout.post { swipeToLoadLayout.isRefreshing = true }
        //开始时间
        tvStartTime.setOnClickListener {
            // The picker shows only year, month and day (the first three setType flags). The
            // chosen day becomes a midnight start time, and setting the layout to refreshing
            // reloads from page 1 with the new range.
            val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                run {
                    startTime = CommonUtils.formatDate(date, "yyyy-MM-dd 00:00:00")
                    tvStartTime.text = CommonUtils.formatDate(date, "yyyy-MM-dd")
                    swipeToLoadLayout.isRefreshing = true
                }
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒").build()
            // The picker always opens on today, not on the date chosen before.
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        //截至时间
        tvEndTime.setOnClickListener {
            val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                run {
                    // The end is pushed to 23:59:59 so that records from the whole chosen day fall
                    // inside the range.
                    endTime = CommonUtils.formatDate(date, "yyyy-MM-dd 23:59:59")
                    tvEndTime.text = CommonUtils.formatDate(date, "yyyy-MM-dd")
                    swipeToLoadLayout.isRefreshing = true
                }
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒").build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        //查询范围
        tvStore.setOnClickListener { v ->
            val ss = arrayOf("全店核销记录", "我的核销记录")
            AlertView(
                "查询范围",
                null,
                "取消",
                null,
                ss,
                this@CheckSaleActivity,
                AlertView.Style.ActionSheet,
                R.color.blue,
                R.color.color_999999,
                R.color.blue,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // Position follows the order of ss. Any other position keeps the current
                        // rangeType, but the reload below still runs.
                        when (position) {
                            //全店核销记录
                            0 -> {
                                rangeType = 0
                                tvStore.text = "全店"
                            }
                            //我的核销记录
                            1 -> {
                                rangeType = 1
                                tvStore.text = "我的"
                            }
                            else -> {
                            }
                        }
                        swipeToLoadLayout.isRefreshing = true
                    }
                }).setCancelable(true).show()

        }
        //优惠券类型
        tvTicket.setOnClickListener { v ->
            val ss = arrayOf("全部券", "代金券", "折扣券", "兑换券")
            AlertView(
                "优惠券类型",
                null,
                "取消",
                null,
                ss,
                this@CheckSaleActivity,
                AlertView.Style.ActionSheet,
                R.color.blue,
                R.color.color_999999,
                R.color.blue,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // Position maps straight onto couponType 0 to 3, in the same order as ss
                        // and the field comment.
                        when (position) {
                            //全部券
                            0 -> {
                                couponType = 0
                                tvTicket.text = "全部券"
                            }
                            //代金券
                            1 -> {
                                couponType = 1
                                tvTicket.text = "代金券"
                            }
                            //折扣券
                            2 -> {
                                couponType = 2
                                tvTicket.text = "折扣券"
                            }
                            //兑换券
                            3 -> {
                                couponType = 3
                                tvTicket.text = "兑换券"
                            }
                            else -> {
                            }
                        }
                        swipeToLoadLayout.isRefreshing = true
                    }
                }).setCancelable(true).show()
        }
    }

    /**
     * Builds a new Retrofit client on each call and sends the token, date range, page, scope,
     * coupon type and store id. If the current user's store role is null, the !! throws before any
     * request is made.
     */
    private fun refresh(loadingMore: Boolean) {
        if (!loadingMore) {
            pageNum = 1
        }
        Retrofit.Builder().baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiService::class.java).getUsedCouponLists(
            Constants.token,
            startTime,
            endTime,
            pageNum,
            pageSize,
            rangeType,
            couponType,
            Constants.user.current_user_store_role!!.store_id
        ).enqueue(object : Callback<UsedCouponLists> {
            // Response codes are passed to checkHttpResponse first. A null body, for example from
            // an error status, only ends loading as a failure.
            override fun onResponse(call: Call<UsedCouponLists>, response: Response<UsedCouponLists>) {
                CommonUtils.checkHttpResponse(response.code(), this@CheckSaleActivity, response.errorBody())
                var m = response.body()
                if (m != null) {
                    // A missing data list is treated as empty, so the paging logic below still
                    // works.
                    var data = m.data ?: arrayListOf()
                    if (m.errcode == 0) {
                        // Ends loading as a success before the data is applied, which moves
                        // pageNum to the next page.
                        loadFinish(loadingMore, true)
                        // A short page means the end was reached, e.g. 7 of 10 items turns
                        // load-more off while 10 of 10 keeps it on.
                        swipeToLoadLayout.isLoadMoreEnabled = pageSize <= data.size
                        if (loadingMore) {
                            // An empty load-more page leaves the list as it is and only shows a
                            // toast, but pageNum has still been advanced.
                            if (data.isNotEmpty()) {
                                adapter.addDatas(data)
                            } else {
                                Toast.makeText(this@CheckSaleActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // A refresh replaces the whole list rather than appending to it.
                            adapter.datas = data
                        }
                    } else {
                        // A non-zero errcode stops the indicator without moving the page forward
                        // and shows the server's errmsg.
                        loadFinish(loadingMore, false)
                        Toast.makeText(this@CheckSaleActivity, m.errmsg, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    loadFinish(loadingMore, false)
                }
            }

            override fun onFailure(call: Call<UsedCouponLists>, t: Throwable) {
                // On a transport failure the page is not advanced, so the next load-more asks for
                // the same page again.
                loadFinish(loadingMore, false)
                t.handleThrowable(this@CheckSaleActivity, true)
            }
        })
    }

    private fun setAdapter() {
        // Binds each UsedCoupon to the item layout. The !! on holder and item means a null one
        // throws.
        adapter = object : RecycleViewAdapter<UsedCoupon>(R.layout.layout_check_sale_item, ticketLists) {
            override fun convert(holder: RecycleViewHolder?, t: UsedCoupon?, position: Int) {
                // coupon_type 3 and 2 each get their own icon. Every other value, including 1,
                // falls to the else icon.
                when (t!!.coupon_type) {
                    3 -> (holder!!.get(com.ixvalor.iotdata_durex.R.id.ivTicketType) as ImageView).setImageDrawable(getDrawable(R.mipmap.ic_check_dui))
                    2 -> (holder!!.get(com.ixvalor.iotdata_durex.R.id.ivTicketType) as ImageView).setImageDrawable(getDrawable(R.mipmap.ic_check_zhe))
                    else -> (holder!!.get(com.ixvalor.iotdata_durex.R.id.ivTicketType) as ImageView).setImageDrawable(getDrawable(R.mipmap.ic_check_dai))
                }
                holder.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, t.coupon_title)
                // use_off_time is reformatted to minute precision through formatStrDate.
                holder.setText(
                    com.ixvalor.iotdata_durex.R.id.tvTime,
                    CommonUtils.formatStrDate(t.use_off_time, "yyyy-MM-dd HH:mm")
                )
                holder.setText(R.id.tvSendGuide, "发券导购：${t.send_name} ${t.send_phone}")
                holder.setText(R.id.tvCheckGuide, "核销导购：${t.guide_name} ${t.guide_phone}")
                holder.setText(com.ixvalor.iotdata_durex.R.id.tvTicketCode, "券码编号：${t.coupon_code}")
                holder.setText(com.ixvalor.iotdata_durex.R.id.tvUserName, "用户姓名：${t.customer_name}")
                holder.setText(com.ixvalor.iotdata_durex.R.id.tvUserPhone, "用户手机：${t.customer_phone}")
            }
        }
    }

    /**
     * Stops whichever indicator started the request. Only success advances pageNum, so a failed
     * request is retried on the same page.
     */
    private fun loadFinish(loadingMore: Boolean, success: Boolean) {
        if (loadingMore) {
            swipeToLoadLayout.isLoadingMore = false
        } else {
            swipeToLoadLayout.isRefreshing = false
        }
        if (success) pageNum++
    }
}
