/*
 * Shows one member's mall orders as a paged list under a header of order totals. getInstance
 * stores the unionid in the arguments, getBundle reads it back, and lazyLoad calls getData only
 * for a non-empty id. When isLoadmore is false, getData fills the header from the order count
 * request, and on every call it requests page mPage of orders into mCallback. Scrolling to the end
 * sets isLoadmore and advances mPage. mCallback then appends the page, ends paging on an empty
 * page, or rolls mPage back on failure.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MallOrder
import com.ixvalor.iotdata_ms.pojo.MallOrderCount
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.fragment_details_expense.*

class MallExpenseFragment : LateInitFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_details_expense

    internal val mAdapter: MallExpenseAdapter by lazy { MallExpenseAdapter() }

    private val mCallback: RequestCallBack<List<MallOrder>> by lazy {
        object : RequestCallBack<List<MallOrder>>() {
            override fun onSuccess(entity: List<MallOrder>?, message: String) {
                // isLoadmore decides whether a page is appended to the existing rows or replaces
                // them. When appending, a null or empty page means there are no further pages.
                if (isLoadmore)
                    if (entity != null && entity.isNotEmpty()) {
                        mAdapter.addData(entity)
                        mAdapter.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                else {
                    // On a replacing load, a null or empty result keeps the current rows, so the
                    // empty view stays when nothing was returned.
                    entity?.takeIf { l -> l.isNotEmpty() }
                        ?.let { mAdapter.setNewData(it) }
                }

            }

            override fun onStart() { }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, mContext, false)
                if (isLoadmore) {
                    // Undoing the listener's increment makes the next scroll retry the same page.
                    // For example, a failed page 3 sets mPage back to 2, and the next trigger
                    // requests 3 again.
                    mPage--
                    mAdapter.loadMoreFail()
                }
            }
        }
    }

    override fun getBundle(bundle: Bundle?) {
        unionid = bundle?.getString("unionid") ?: ""
    }

    // Set to true by the load-more listener. getData and mCallback read it to choose between
    // refreshing and appending.
    var isLoadmore = false
    private var mPage = 1
    private var unionid = ""

    override fun initViews(rootView: View) {
        historty_rv.vertical()
        historty_rv.divider(Color.parseColor("#dedede"))
        // The header is inflated here, before getData can run, because the count callback writes
        // into headView.
        headView = View.inflate(mContext, R.layout.item_mall_expense_header, null)
        historty_rv.adapter = mAdapter
        // Keeps the header on screen together with the empty view when there are no orders.
        mAdapter.setHeaderAndEmpty(true)
        mAdapter.setEmptyView(R.layout.base_empty, historty_rv)
        // Clearing first keeps a single header if initViews runs again.
        mAdapter.removeAllHeaderView()
        mAdapter.addHeaderView(headView)
        mAdapter.setOnLoadMoreListener({
            isLoadmore = true
            mPage++
            getData()
        }, historty_rv)
    }

    override fun lazyLoad() {
        if (unionid.isNotEmpty()) {
            getData()
        }
    }

    private fun getData() {
        if (!isLoadmore)
            // Totals are fetched only when isLoadmore is false, so appending pages does not
            // request them again.
            HwsjApi.getMemberMallOrderCount(unionid, object : RequestCallBack<MallOrderCount>() {
                override fun onSuccess(entity: MallOrderCount?, message: String) {
                    entity?.let {
                        // Each field falls back to "0" when its value is null or blank, so the
                        // header never shows an empty count.
                        headView.findViewById<TextView>(R.id.all_price_tv).text =
                            if (it.order_price.isNullOrBlank()) "0" else it.order_price
                        headView.findViewById<TextView>(R.id.max_order_tv).text =
                            if (it.allorder_count.isNullOrBlank()) "0" else it.allorder_count
                        headView.findViewById<TextView>(R.id.real_order_tv).text =
                            if (it.order_count.isNullOrBlank()) "0" else it.order_count
                    }

                }

                override fun onError(exception: Throwable) {
                    handleThrowable(exception, mContext, false)
                }
            })

        // The order page is requested on every call, and mPage starts at 1.
        HwsjApi.getMemberMallOrder(unionid, mPage, mCallback)
    }

    // Assigned in initViews; reading it before then throws UninitializedPropertyAccessException.
    private lateinit var headView: View

    inner class MallExpenseAdapter : BaseQuickAdapter<MallOrder, BaseViewHolder>(R.layout.item_mall_expense) {

        override fun convert(helper: BaseViewHolder, item: MallOrder) {
            // Builds a comma-joined list of item names. Each name is appended with a leading comma
            // and the first comma is then cut off, so items A and B give ",A,B" and then "A,B". An
            // order with no items leaves the name empty.
            var item_name = ""

            if(item.order_items.isNotEmpty()){
                for (orderItem in item.order_items) {
                    item_name+=","+orderItem.item_name
                }
                item_name = item_name.substring(1)
            }


            // The payment amount is wrapped in a red font tag, so fromHtml colours only that
            // value.
            helper.getView<TextView>(R.id.tv_content).text =
                Html.fromHtml("类型：<b>" + item.status +
                        "</b><br/>时间：" + item.sold_at+
                        "<br/>订单号：" + item.outer_no+
                        "<br/>金额：<font color=red>" + item.actual_payment_amount +
                        "</font><br/>商品：" + item_name)
        }
    }

    companion object {
        /**
         * Uses the same "unionid" key that getBundle reads.
         */
        fun getInstance(unionid: String): MallExpenseFragment {
            val fragment = MallExpenseFragment()
            val bundle = Bundle()
            bundle.putString("unionid", unionid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
