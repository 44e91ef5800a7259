/*
 * Shows a paged list of coupons of one kind, picked by the "type" extra, for the current user's
 * store. Each row's actions lead to create, copy, edit, send or void screens and calls.
 * Pull-to-refresh and load-more on swipeToLoadLayout both go through getTicketsList, which fetches
 * a page into the adapter, and then loadFinish, which stops the indicator and advances pageNum.
 * All requests share the fields type, storeIds and pageNum, so initContent must set them before
 * the first refresh runs. Voiding a coupon, or returning from the edit screen with result 1,
 * starts a fresh refresh from page one.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.Coupon
import com.ixvalor.iotdata_ms.pojo.CouponList
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_ticket_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 卡券查询界面
 */
class TicketListActivity : BaseActivity() {

    /**
     * Created by setAdapter. It must be assigned before swipe_target.adapter is set in
     * initContent, or the lateinit access throws.
     */
    private lateinit var adapter: RecycleViewAdapter<Coupon>

    /**
     * The page to request next. It is reset to 1 on refresh and incremented by loadFinish only
     * after a successful response, so a failed load-more retries the same page.
     */
    private var pageNum = 1
    /**
     * 分页查询时使用
     */
    private val pageSize = 10

    /**
     *   type
     * 	1： 代金券
     * 	2： 折扣券
     * 	3：兑换券
     */
    var type = 1
    /**
     * The store id of the logged-in user's current store role, sent as a string filter with every
     * list request.
     */
    private var storeIds = ""

    override val contentViewLayout: Int get() = R.layout.activity_ticket_list

    /**
     * Reading "type" uses !! on the extras, so starting this screen without a Bundle throws. Any
     * value other than 2 or 3 gets the cash voucher title and price format, including a missing
     * key, which reads as 0.
     */
    override fun initContent() {
        val bun = intent.extras

        tvBack.setOnClickListener { finish() }
        type = bun!!.getInt("type")
        if (type == 2) {
            tvTitle.setText("折扣券")
        } else if (type == 3) {
            tvTitle.setText("兑换券")
        } else {
            tvTitle.setText("代金券")
        }

        storeIds = Constants.user.current_user_store_role.store_id.toString()
        //垂直方向
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        swipe_target.layoutManager = manager//设置layoutManager
        setAdapter()
        swipe_target.adapter = adapter//设置adapter
        swipe_target.setHasFixedSize(true)

        // Both gestures share getTicketsList; the flag decides whether the page is appended and
        // which indicator loadFinish turns off.
        swipeToLoadLayout.setOnRefreshListener { getTicketsList(false) }
        swipeToLoadLayout.setOnLoadMoreListener { getTicketsList(true) }
        // Nothing here calls getTicketsList directly, so the first page loads only through the
        // refresh listener that this posted setRefreshing(true) is expected to fire.
        swipeToLoadLayout.post {
            swipeToLoadLayout.setRefreshing(true)
        }
        tvRight.setOnClickListener {
            // Creating a coupon needs permission F0018; id 0 is passed because no existing coupon
            // is involved.
            if (!CommonUtils.hasOperatePermission("F0018")) {
                T.show(this, "无此操作权限", 2)
                return@setOnClickListener
            }
            //跳转到新建卡券页面
            toEditTicket(1,0)
        }
    }

    private fun setAdapter() {
        adapter = object : RecycleViewAdapter<Coupon>(R.layout.layout_ticket_list_item, ArrayList<Coupon>()) {
            // Called for every bound row. Because rows are recycled, every label, listener and
            // enabled state is set again here for each coupon.
            override fun convert(holder: RecycleViewHolder, coupon: Coupon, position: Int) {
                holder.setText(R.id.tvTitle, coupon.title)
                holder.setText(R.id.tvStatus, coupon.status)
                holder.setText(R.id.tvTicketType, "券类型：${coupon.card}")
                holder.setText(R.id.tvTicketCondition, "券门槛：${coupon.threshold}")
                holder.setText(R.id.tvTicketValidTime, "有效期限：${coupon.effective_time}")
                holder.setText(R.id.tvUsedNumber, "投放/领取/使用：${coupon.put_num}/${coupon.has_receive_num}/${coupon.has_use_num}")
                // Uses the screen's type field, not a per-coupon field. The price therefore reads
                // as a gift name for 3, as a discount such as "8折" for 2, and as a yuan amount
                // otherwise.
                when (type) {
                    3 -> holder.setText(R.id.tvTicketValue, "赠品名：${coupon.price}")
                    2 -> holder.setText(R.id.tvTicketValue, "券面值：${coupon.price}折")
                    else -> holder.setText(R.id.tvTicketValue, "券面值：¥ ${coupon.price}")
                }
                holder.setOnClickListener(View.OnClickListener {
                    //复制
                    if (CommonUtils.hasOperatePermission("F0019")) {
                        toEditTicket(3, coupon.getId())
                    } else {
                        T.show(this@TicketListActivity, "无此操作权限", 2)
                    }
                }, R.id.tvCopy)
                // Opens a small dialog to pick a recipient group: tvEmployee maps to send type 1
                // and tvCustomer to 2. The dialog is dismissed before navigating.
                holder.setOnClickListener(View.OnClickListener {
                    //选择
                    CommonDialog.newInstance()
                            .setLayoutId(R.layout.dialog_send_type)
                            .setConvertListener(object : ViewConvertListener {
                                override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
                                    holder.setOnClickListener(R.id.tvEmployee, View.OnClickListener {
                                        dialog.dismiss()

                                        toSendTicket(1, coupon.getId())
                                    })
                                    holder.setOnClickListener(R.id.tvCustomer, View.OnClickListener {
                                        dialog.dismiss()
                                        toSendTicket(2, coupon.getId())
                                    })
                                }
                            })
                            .setMargin(40)
                            .setDimAmout(0.3f)
                            .setShowBottom(false)
                            .show(this@TicketListActivity.supportFragmentManager)
                }, R.id.tvSend)
                holder.setOnClickListener(View.OnClickListener {
                    //编辑
                    toEditTicket(2, coupon.getId())
                }, R.id.tvModify)
                holder.setOnClickListener(View.OnClickListener {
                    //作废
                    showCloseDialog(coupon.getId())
                }, R.id.tvCancel)

                // Only coupons whose status compareStr matches with "已启用" keep a blue status and
                // the four action buttons enabled. Any other status greys them out, and disabled
                // views do not fire the click listeners set above. Both branches set all four
                // flags, so a recycled row never keeps a previous coupon's state.
                if (CommonUtils.compareStr("已启用", coupon.status)) {
                    (holder.get<View>(R.id.tvStatus) as TextView).setTextColor(resources.getColor(R.color.blue))
                    holder.get<View>(R.id.tvCopy).isEnabled = true
                    holder.get<View>(R.id.tvSend).isEnabled = true
                    holder.get<View>(R.id.tvModify).isEnabled = true
                    holder.get<View>(R.id.tvCancel).isEnabled = true
                } else {
                    (holder.get<View>(R.id.tvStatus) as TextView).setTextColor(resources.getColor(R.color.color_999999))
                    holder.get<View>(R.id.tvCopy).isEnabled = false
                    holder.get<View>(R.id.tvSend).isEnabled = false
                    holder.get<View>(R.id.tvModify).isEnabled = false
                    holder.get<View>(R.id.tvCancel).isEnabled = false
                }
            }

        }

    }

    /**
     * The type parameter shadows the field. Here it is the recipient group (1 employee, 2
     * customer), not the coupon kind, and SendTicketActivity receives it under "type".
     */
    fun toSendTicket(type: Int, id: Int) {
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putInt("id", id)
        IntentUtils.skipActivity(this, SendTicketActivity::class.java, bundle)
    }

    /**
     * Builds a fresh Retrofit client per call and posts {"id": id}. The progress dialog shown here
     * is hidden on both response and failure.
     */
    private fun closeTicket(id: Int) {
        showProgressDialog()
        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithSimpleLog()).addConverterFactory(GsonConverterFactory.create()).build()
        val apiService = retrofit.create(ApiService::class.java)
        val params = JsonObject()
        params.addProperty("id", id)
        apiService.closeTicket(Constants.token, params).enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                val it = response.body()
                // Runs before the body check, so error codes are handled even when body() is null;
                // in that case the code only hides the dialog.
                CommonUtils.checkHttpResponse(response.code(), this@TicketListActivity, response.errorBody())
                if (it != null) {
                    if (it.isSuccess()) {
                        CommonUtils.showToast("已作废")
                        // On success the list reloads from page one by re-triggering the refresh,
                        // so the voided coupon's new status appears.
                        swipeToLoadLayout.post {
                            swipeToLoadLayout.setRefreshing(true)
                        }
                    } else {
                        CommonUtils.showToast(it.getMessage())
                    }
                }
                hideProgressDialog()
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                hideProgressDialog()
                handleThrowable(t, this@TicketListActivity, true)
            }
        })
    }

    /**
     * 跳转编辑券，operateType为操作的类型 1：创建 2：修改 3：复制
     */
    fun toEditTicket(operateType: Int, id: Int) {
        // The bundle carries the screen's coupon kind as "type" alongside operateType; for create
        // the id is 0. The requestCode 1000 is the same value onActivityResult checks before
        // refreshing.
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putInt("operateType", operateType)//操作的类型
        bundle.putInt("id", id)
        bundle.putInt("requestCode", 1000)

        IntentUtils.skipActivity(this, TicketEditActivity::class.java, bundle)
    }

    /**
     * 获取卡券列表
     *
     * @param isLoadMore 是否是上拉加载更多
     */
    private fun getTicketsList(isLoadMore: Boolean) {
        // A refresh always restarts at page 1; a load-more keeps the pageNum left by the last
        // successful load.
        if (!isLoadMore) {
            //重置为第一页
            pageNum = 1
        }

        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithLog()).addConverterFactory(GsonConverterFactory.create()).build()
        val apiservice = retrofit.create(ApiService::class.java)
        // The arguments after pageSize are a fixed 0 and empty strings, so only kind, store and
        // paging vary between calls.
        apiservice.getCouponLists(Constants.token, type, storeIds, pageNum, pageSize, 0, "", "", "").enqueue(object : Callback<CouponList> {
            override fun onResponse(call: Call<CouponList>, response: Response<CouponList>) {
                CommonUtils.checkHttpResponse(response.code(), this@TicketListActivity, response.errorBody())
                val bean = response.body()
                if (bean != null) {
                    if (bean.isSuccess()) {
                        var list = bean.getData() as ArrayList<Coupon>
                        if (list.isEmpty()) {
                            list = ArrayList<Coupon>()
                        }
                        // A successful loadFinish increments pageNum even when the page is empty.
                        // Example: refresh requests page 1 and leaves pageNum at 2; load-more then
                        // requests page 2 and leaves it at 3.
                        loadFinish(isLoadMore, true)
                        // Load-more stays on only while a page comes back full. With pageSize 10,
                        // a 10-item page enables it and a 7-item page disables it.
                        swipeToLoadLayout.setLoadMoreEnabled(pageSize <= list.size)//是否开启上拉加载
                        // A load-more appends via addDatas, while a refresh replaces the whole
                        // list via setDatas. An empty load-more page leaves the list unchanged and
                        // only shows a toast.
                        if (isLoadMore) {
                            //加载更多数据
                            if (list.size > 0) {
                                adapter.addDatas(list)
                            } else {
                                CommonUtils.showToast("没有更多数据了")
                            }
                        } else {
                            adapter.setDatas(list)
                        }
                    } else {
                        // Errors leave pageNum unchanged and keep the current rows.
                        loadFinish(isLoadMore, false)
                        CommonUtils.showToast(bean.getErrmsg())
                    }
                } else {
                    loadFinish(isLoadMore, false)
                }

            }

            override fun onFailure(call: Call<CouponList>, t: Throwable) {
                loadFinish(isLoadMore, false)
                handleThrowable(t, this@TicketListActivity, true)
            }
        })
    }

    /**
     * 获取列表完成
     */
    private fun loadFinish(isLoadMore: Boolean, isSuccess: Boolean) {
        // Stops only the indicator that started the request, matching the isLoadMore flag passed
        // from getTicketsList.
        if (isLoadMore) {
            swipeToLoadLayout.setLoadingMore(false)//关闭上拉加载
        } else {
            swipeToLoadLayout.setRefreshing(false)//关闭下拉刷新
        }
        if (isSuccess)
            pageNum++
    }

    /**
     * The confirmation text reuses tvTitle so it names the current coupon kind; only the positive
     * button calls closeTicket.
     */
    fun showCloseDialog(id: Int) {
        val dialog = AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("提示")
                .setMessage("确认作废此" + tvTitle.getText().toString() + "吗？")
                .setPositiveButton("确认") { dialog, _ ->
                    dialog.dismiss()
                    closeTicket(id)
                }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .setCancelable(true).create()
        dialog.show()
        // The buttons are looked up after show(), since AlertDialog sets them up when it is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Refreshes only for request code 1000 with result code 1; other results leave the list
        // untouched.
        if (requestCode == 1000 && resultCode == 1) {
            swipeToLoadLayout.setRefreshing(true)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
