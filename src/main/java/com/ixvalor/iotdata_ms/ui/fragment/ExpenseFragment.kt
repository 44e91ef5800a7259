/*
 * Shows a member's expense history as a header of summary figures above a clickable order list,
 * filled by one HwsjApi.getMemberExpense request. getBundle reads the id, initViews builds the
 * list and header, and lazyLoad fires the request. The callback fills the header and list, then
 * posts the comments and consume totals over EventBus. Because the callback writes into headView,
 * initViews must run before a response arrives.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ExpenseBean
import com.ixvalor.iotdata_ms.pojo.event.ExpenseInfoEvent
import com.ixvalor.iotdata_ms.ui.activity.SaleRecordDetailActivity
import com.ixvalor.iotdata_ms.ui.adapter.ExpenseAdapter
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import org.greenrobot.eventbus.EventBus

class ExpenseFragment : LateInitFragment(){
    override fun getLayoutRes() = R.layout.fragment_details_expense

    override fun getBundle(bundle: Bundle?) {
        // The arguments bundle must be present, as getInstance sets it; a missing id key reads as
        // 0.
        mId = bundle!!.getInt("id")
        unionid = bundle.getString("unionid") ?: ""
    }

    override fun initViews(rootView: View) {
        view!!.findViewById<RecyclerView>(R.id.historty_rv).vertical()
        view!!.findViewById<RecyclerView>(R.id.historty_rv).divider(Color.parseColor("#dedede"))
        headView = View.inflate(mContext, R.layout.item_expense_header, null)

        view!!.findViewById<RecyclerView>(R.id.historty_rv).adapter = mAdapter

        mAdapter.setHeaderAndEmpty(true)
        mAdapter.setEmptyView(R.layout.base_empty, view!!.findViewById<RecyclerView>(R.id.historty_rv))
        //给RecyclerView添加头view，它显示在列表item之上
        mAdapter.run {
            // Clearing first keeps a repeated initViews from stacking a second header.
            removeAllHeaderView()
            addHeaderView(headView)
            itemClick(view!!.findViewById<RecyclerView>(R.id.historty_rv)) { adapter, _, position ->
                val order = adapter.data[position] as ExpenseBean.Order
                SaleRecordDetailActivity.start(mContext,order.id, order.transaction_type)
            }
        }

    }
    private var mPage: Int = 1
    internal var isLoadmore = false//是否加载更多
    private var mId = -1
    private var unionid = ""
    internal lateinit var headView: View
    private val mAdapter: ExpenseAdapter by lazy { ExpenseAdapter() }
    private val mCallback: RequestCallBack<ExpenseBean> by lazy {
        object : RequestCallBack<ExpenseBean>() {
            override fun onSuccess(entity: ExpenseBean?, message: String) {
                // In load-more mode, only a non-empty page is appended and marked complete; a null
                // or empty page changes nothing.
                if (isLoadmore) {
                    if (entity?.orders?.isNotEmpty() == true) {
                        mAdapter.addData(entity.orders)
                        mAdapter.loadMoreComplete()
                    }
                } else {
                    // 查看平均消费金额
                    headView.findViewById<TextView>(R.id.all_price_tv).text = entity?.avg_amount
                    //查看客单最大金额
                    headView.findViewById<TextView>(R.id.max_price_tv).text = entity?.max_amount
                    //查看平均次数
                    headView.findViewById<TextView>(R.id.bring_percent_tv).text = entity?.avg_count?.toString()

                    // An empty first page leaves whatever rows the adapter already holds.
                    if (entity?.orders?.isNotEmpty() == true) {
                        mAdapter.setNewData(entity.orders)
                    }
                    if (entity?.comments?.isNotEmpty() == true) {
                        //将评价的数据传给评价列表
                        EventBus.getDefault().post(entity?.comments?.flatMap { comment-> comment.comments })
                    }
                    //将消费金额和次数传给图表和报告
                    entity?.let { EventBus.getDefault().post(ExpenseInfoEvent(it.consume_amount, it.consume_count)) }
                }
            }

            override fun onStart() {

            }

            override fun onError(exception: Throwable) {
                // Failures go to handleThrowable, and the list and header keep their current
                // content.
                handleThrowable(exception, mContext, false)
            }
        }
    }


    override fun lazyLoad() {
        getData()
    }

    private fun getData() {
        // The request is keyed by mId alone, so getBundle must have run first.
        HwsjApi.getMemberExpense(mId, mCallback);
    }
    companion object {
        /**
         * The id and unionid travel as fragment arguments, so getBundle can read them back under
         * the same keys.
         */
        fun getInstance(id: Int, unionid: String): ExpenseFragment {
            return ExpenseFragment().apply {
                val bundle = Bundle()
                bundle.putInt("id", id)
                bundle.putString("unionid", unionid)
                arguments = bundle
            }
        }
    }
}
