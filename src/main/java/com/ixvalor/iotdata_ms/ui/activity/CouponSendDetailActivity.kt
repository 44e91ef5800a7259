/*
 * Shows one coupon send record passed in through the intent as a serialized string, then lists the
 * people who received it in a paged list with pull-to-refresh. initContent decodes the record and
 * the time range, fills the header views, sets up the list, and asks the presenter for page 1. The
 * callbacks below update the adapter, the refresh spinner and the state view. mPage is shared by
 * showContents and loadmoreComplete and always holds the next page to request. The presenter is
 * attached in initContent and detached in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.CouponRecord
import com.ixvalor.iotdata_ms.pojo.ReceiveCoupon
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.CouponReceiveContract
import com.ixvalor.iotdata_ms.ui.persenter.CouponReceivePresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_coupon_send_detail.*
import okhttp3.ResponseBody

class CouponSendDetailActivity : BaseActivity(),CouponReceiveContract.CouponReceiveView {

    private lateinit var coupon: CouponRecord
    private var couponId = 0
    private var sendId = 0
    private var mPage=1
    private var startTime=""
    private var endTime=""
    private lateinit var mAdapter : ReceiveAdapter
    override val contentViewLayout: Int get() =R.layout.activity_coupon_send_detail
    private val mPresenter by lazy {
        CouponReceivePresenter(this)
    }
    override fun initContent() {
        super.initContent()
        // The "coupon" extra must parse to a CouponRecord; if it does not, the cast throws and the
        // screen cannot open.
        coupon=CommonUtils.getObjectFromStr(intent.getStringExtra("coupon"), CouponRecord::class.java) as CouponRecord
        // Both time extras are required, since a missing one makes the String cast throw. They are
        // passed unchanged to every getData call.
        startTime=intent.getStringExtra("startTime") as String
        endTime=intent.getStringExtra("endTime") as String

        // Type 4 and any unrecognised type get the same icon.
        when(coupon.coupon_type){
            2->{
                ivTicketType.setImageResource(R.mipmap.ic_check_zhe)
            }
            3->{
                ivTicketType.setImageResource(R.mipmap.ic_check_dui)
            }
            4->{
                ivTicketType.setImageResource(R.mipmap.ic_check_dai)
            }
            else -> ivTicketType.setImageResource(R.mipmap.ic_check_dai)
        }
        // Source type 0 shows receivers over quantity and hides the content title. Type 1 and
        // every other value show claimed over remaining plus the content title, and differ only in
        // the source label.
        when(coupon.source_type){
            0->{
                tvSendMessage.text = "领取人数/领取数量：${coupon.members_count}/${coupon.count}"
                tvSourceTitle.visibility=View.GONE
                tvSourceType.text = "直接发券"
            }
            1->{
                tvSendMessage.text = "已被领取/账户剩余：${coupon.count}/${coupon.left_count}"
                tvSourceTitle.text = "内容标题："+coupon.source_title
                tvSourceTitle.visibility=View.VISIBLE
                tvSourceType.text = "内容发券"

            }
            else->{
                tvSendMessage.text = "已被领取/账户剩余：${coupon.count}/${coupon.left_count}"
                tvSourceTitle.text = "内容标题："+coupon.source_title
                tvSourceTitle.visibility=View.VISIBLE
                tvSourceType.text = "直播发券"
            }

        }
        tvTitle.text=coupon.title
        tvTime.text="发券时间："+CommonUtils.formatDate(coupon.created_at,"yyyy-MM-dd HH:mm")
        tvTicketCode.text="券码编号："+coupon.code
        tvUserName.text="发券用户："+coupon.send_name
        tvUserPhone.text="用户手机："+coupon.phone
        couponId=coupon.coupon_id
        sendId=coupon.send_id

        // Attaching happens before the first getData call at the end of this method.
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))

        mAdapter= ReceiveAdapter(this)
        val manager= LinearLayoutManager(this)
        manager.orientation=LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator=null
        recyclerView.layoutManager=manager
        recyclerView.adapter =mAdapter

        // Retry and pull-to-refresh repeat the initial request exactly: page 1, with the same flag
        // values.
        statusView.setOnRetryClickListener(object:StateView.OnRetryClickListener{
            override fun onRetryClick() {
                mPresenter.getData(startTime,endTime,coupon,1,false,true)
            }
        })
        refresh.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter.getData(startTime,endTime,coupon,1,false,true)
            }
        })
        // Load-more asks for the page held in mPage, with both flags reversed from the first-page
        // calls.
        mAdapter.setOnLoadMoreListener(object: BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPresenter.getData(startTime,endTime,coupon,mPage,true,false)
            }
        },recyclerView)


        mPresenter.getData(startTime,endTime,coupon,1,false,true)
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
        if (refresh.isRefreshing) refresh.isRefreshing = false
        statusView.showEmpty()
    }

    /**
     * Replaces the whole list rather than appending. After a pull-to-refresh, mPage is reset to 1
     * and then incremented. For example, with pages 1 to 3 loaded mPage is 4, and a refresh brings
     * it back to 2, so the next load-more fetches page 2 again.
     */
    override  fun showContents(data : List<*>){
        mAdapter.setNewData(data as MutableList<ReceiveCoupon>?)
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
            mPage=1
        }
        mPage += 1
        statusView.showContent()
    }
    /**
     * mPage advances only on success, so after a failed load-more the same page is requested
     * again.
     */
    override fun loadmoreComplete(data : List<*>) {
        mPage += 1
        mAdapter.addData(data as Collection<ReceiveCoupon>)
        mAdapter.loadMoreComplete()
    }
    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd()
    }
    override fun loadmoreFiled(){
        mAdapter.loadMoreFail()
    }
    override fun refresh() {
    }

    /**
     * This only stops the spinner; the list and mPage stay as they were.
     */
    override fun refreshError() {
        if (refresh.isRefreshing) refresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun <T> showContent(data: T) {
    }

    /**
     * Binds each ReceiveCoupon to layout_receive_coupon_item, showing the name, a fixed status
     * string, the phone and the formatted accept time.
     */
    class ReceiveAdapter : BaseQuickAdapter<ReceiveCoupon, BaseViewHolder> {
        private val c: Context

        constructor(context: Context) : super(R.layout.layout_receive_coupon_item) {

            c = context
        }

        /**
         * item!! throws if the adapter ever holds a null entry, and the status text is the same
         * for every row.
         */
        override fun convert(helper: BaseViewHolder, item: ReceiveCoupon?) {
            (helper.setText(com.ixvalor.iotdata_durex.R.id.tvName, item!!.name)
                    .setText(com.ixvalor.iotdata_durex.R.id.tvStatus, "已领取")
                    .setText(com.ixvalor.iotdata_durex.R.id.tvPhone, item.phone)
                    .setText(com.ixvalor.iotdata_durex.R.id.tvTime, CommonUtils.formatDate(item.accept_time, "yyyy-MM-dd HH:mm")))
        }
    }
}
