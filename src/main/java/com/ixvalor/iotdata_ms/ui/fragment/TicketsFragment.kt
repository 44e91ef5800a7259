/*
 * Shows a pull-to-refresh, pageable list of giving coupons of one type, lets the user tick
 * coupons, and reports the ticked ids to a SelectCallBack as one comma-joined string. getBundle
 * reads the coupon type and any earlier chosen ids, and initViews wires the RecyclerView and
 * SwipeToLoadLayout. refresh fetches one page through HwsjApi, compareSelected re-marks earlier
 * ids before rows reach the adapter, and loadFinish stops the spinner and advances the page. Every
 * checkbox change runs checkSelected, which rebuilds the id string from all adapter rows.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.ixvalor.iotdata_durex.R.id.ivTicketType
import com.ixvalor.iotdata_durex.R.id.tvContent
import com.ixvalor.iotdata_durex.R.id.tvRules
import com.ixvalor.iotdata_durex.R.id.tvTime
import com.ixvalor.iotdata_durex.R.id.tvTitle
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.GivingCouponListBean
import com.ixvalor.iotdata_ms.pojo.SelectCallBack
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T

class TicketsFragment : LateInitFragment() {
    /**
     * Must be set before any row binds or any box is toggled, because checkSelected dereferences
     * it with !! and binding can trigger checkSelected.
     */
    var callBack: SelectCallBack? = null
    override fun getLayoutRes(): Int = R.layout.fragment_tickets
    /**
     * Next page to request: refresh resets it to 1, and loadFinish increments it after each
     * successful response.
     */
    private var pageNum = 1
    /**
     * Not sent with the request; it only decides whether load-more stays enabled after a page
     * arrives.
     */
    private val pageSize = 10
    private var adapter: RecycleViewAdapter<GivingCouponListBean>? = null
    /**
     * Sent to the API and passed back through callBack; it stays 1 when no bundle arrives.
     */
    private var type = 1
    override fun getBundle(bundle: Bundle?) {
        bundle?.let {
            // getInt returns 0 if the bundle has no "type" key.
            type = it.getInt("type")
            ticketsIds = it.getString("ticketsIds", "")
        }
    }

    override fun initViews(rootView: View) {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = layoutManager
        setAdapter()
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.swipe_target).setHasFixedSize(true)
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh() {
                    refresh(false)
                }
            })
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    refresh(true)
                }
            })
        // post defers the call until the view has been laid out; lazyLoad is empty, so no other
        // code here starts a load.
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).post(object : Runnable {
            override fun run() {
                requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setRefreshing(true)
            }
        })
    }

    /**
     * false starts again at page 1 and replaces the rows; true requests pageNum and appends. For
     * example, after the first page succeeds pageNum is 2, so the next load-more asks for page 2.
     */
    private fun refresh(isLoadMore: Boolean) {
        if (!isLoadMore) {
            pageNum = 1
        }
        HwsjApi.queryGivingCouponList(type,
            pageNum,
            object : RequestCallBack<List<GivingCouponListBean>?>() {
                override fun onSuccess(t: List<GivingCouponListBean>?, message: String) {
                    if (t != null) {
                        loadFinish(isLoadMore, true)
                        view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.let {
                            // With pageSize 10, a page of 10 items keeps load-more on and a page
                            // of 7 turns it off.
                            it.setLoadMoreEnabled(pageSize <= t.size)
                        }
                        if (isLoadMore) {
                            if (t.size > 0) {
                                adapter!!.addDatas(compareSelected(t))
                            } else {
                                // An empty page still counts as a success, so loadFinish has
                                // already advanced pageNum.
                                T.show(mContext,
                                    "没有更多数据了",
                                    2)
                            }
                        } else {
                            adapter!!.setDatas(compareSelected(t))
                        }
                    } else {
                        // A null result clears the list and stops the spinner, keeping the page.
                        adapter!!.setDatas(ArrayList())
                        loadFinish(isLoadMore, false)
                    }
                }

                override fun onError(exception: Throwable) {
                    // pageNum is not advanced, so a retry requests the same page.
                    exception.handleThrowable(mContext, false)
                    loadFinish(isLoadMore, false)
                }

            },
            "")

    }

    private fun setAdapter() {
        adapter = object : RecycleViewAdapter<GivingCouponListBean>(R.layout.layout_check_ticket_item,
            ArrayList<GivingCouponListBean>()) {
            // t.color must be a string that Color.parseColor accepts, or binding throws.
            override fun convert(holder: RecycleViewHolder, t: GivingCouponListBean, position: Int) {
                holder.get<ImageView>(R.id.ivTicketColor).imageTintList =
                    ColorStateList.valueOf(Color.parseColor(t.color));
                // Cleared first because views are recycled. A coupon_type outside 1 to 3 leaves it
                // empty and keeps the type icon from the previous binding.
                holder.get<TextView>(tvContent).text = ""
                // Type 3 shows the raw value, 2 appends the discount unit, and 1 prefixes a yen
                // sign, for example "¥ 20".
                when (t.coupon_type) {
                    3 -> {
                        holder.get<TextView>(tvContent).text = t.value
                        holder.get<ImageView>(ivTicketType)
                            .setImageDrawable(resources.getDrawable(R.mipmap.ic_dui))
                    }
                    2 -> {
                        holder.setText(tvContent, t.value + " 折")
                        holder.get<ImageView>(ivTicketType)
                            .setImageDrawable(resources.getDrawable(R.mipmap.ic_zhe))
                    }
                    1 -> {
                        holder.setText(tvContent, "¥ ${t.value}")
                        holder.get<ImageView>(ivTicketType)
                            .setImageDrawable(resources.getDrawable(R.mipmap.ic_dai))
                    }
                }
                holder.setText(tvRules, t.threshold)
                // Channel 2 gets one badge; every other channel value gets the other.
                if (t.channel == 2) {
                    holder.get<ImageView>(R.id.couponType)
                        .setImageDrawable(resources.getDrawable(R.mipmap.shangchengquan))
                } else {
                    holder.get<ImageView>(R.id.couponType)
                        .setImageDrawable(resources.getDrawable(R.mipmap.mendianquan))
                }

                holder.setText(tvTitle, t.title)
                holder.setText(tvTime, t.effective_time)
                holder.setText(R.id.tvRemainCount, "剩余：" + t.surplus)
                // The listener is attached before isChecked is set. When a recycled box's state
                // differs from t.isCheck, that assignment fires the listener and runs
                // checkSelected during binding.
                holder.get<CheckBox>(R.id.cbTicket)
                    .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                            t.isCheck = isChecked
                            checkSelected()
                        }

                    })
                holder.get<CheckBox>(R.id.cbTicket).isChecked = t.isCheck
                // A row tap flips the checkbox, and the listener then updates t.isCheck and
                // reports the new selection.
                holder.rootView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        holder.get<CheckBox>(R.id.cbTicket).isChecked = !t.isCheck
                    }

                })
            }
        }
    }

    override fun lazyLoad() {

    }

    /**
     * Walks every row held by the adapter, not only the visible ones. For example, checked ids 5
     * and 9 give "5,9", and no checked rows give an empty string.
     */
    fun checkSelected() {
        var ticketsIds = ""
        val datas = adapter!!.datas
        if (datas !== null && datas.size > 0) {
            datas.forEach { givingCouponListBean ->
                if (givingCouponListBean.isCheck) {
                    if (TextUtils.isEmpty(ticketsIds)) {
                        ticketsIds = givingCouponListBean.id.toString()
                    } else {
                        ticketsIds = "$ticketsIds,${givingCouponListBean.id}"
                    }
                }
            }
        }
        callBack!!.onSelect(type, ticketsIds)
    }

    /**
     * Holds the ids passed in the arguments. checkSelected builds its own local string, so this
     * value does not change after getBundle.
     */
    private var ticketsIds = ""
    /**
     * Sets isCheck on each row whose id appears in ticketsIds and never clears it. For example,
     * "3,7" with page ids 7 and 8 checks only 7. Each comma-separated part must parse as an Int,
     * or toInt throws.
     */
    private fun compareSelected(datas: List<GivingCouponListBean>): ArrayList<GivingCouponListBean> {
        if (!TextUtils.isEmpty(ticketsIds)) {
            val split = ticketsIds.split(",").toTypedArray()
            if (split.isNotEmpty()) {
                for (i in split.indices) {

                    for (j in datas.indices) {
                        if (split[i].toInt() == datas[j].id) {
                            datas[j].isCheck = true
                        }
                    }
                }
            }
        }
        // Returns the same list, not a copy, so the result must be an ArrayList at runtime.
        return datas as ArrayList<GivingCouponListBean>
    }

    /**
     * Uses view?. so nothing happens once the fragment's view is gone.
     */
    private fun loadFinish(isLoadMore: Boolean, isSuccess: Boolean) {
        if (isLoadMore) {
            view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.let {
                it.setLoadingMore(false)
            }
        } else {
            view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.let {
                it.setRefreshing(false)
            }
        }
        // Only a non-null response advances the page; errors and null results leave pageNum
        // unchanged.
        if (isSuccess) pageNum++
    }

    companion object {
        @JvmStatic
        fun init(intentBundle: Bundle): TicketsFragment {
            val fragment = TicketsFragment()
            val args = Bundle()
            // Copies the caller's extras into a new Bundle, so later changes to intentBundle do
            // not alter the fragment's arguments.
            args.putAll(intentBundle)
            fragment.arguments = args
            return fragment
        }
    }
}
