/*
 * Lets the user pick ticket receivers from a paged, searchable list and posts one send request for
 * them. The intent's "type" chooses the employee path (type 1) or the member path (any other
 * value), and that choice sets the title, the list call, the send call and the JSON body. Refresh
 * and load-more both go through getPersonList, which fills the adapter; ticking a row sets its
 * isCheck and rebuilds selectedList through checkSelected. Employee sends first open a quantity
 * dialog that sets putNum, and getJsonObject then reads selectedList and putNum to build the body.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.TicketReceiver
import com.ixvalor.iotdata_ms.pojo.TicketReceiverData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_send_ticket.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SendTicketActivity :BaseActivity() {

        private lateinit var adapter: RecycleViewAdapter<TicketReceiver>
    /**
     * Total reported by the last successful list response; shown in the send-to-all dialog.
     */
    private var allNum = 0
    /**
     * Read from the intent's "id" extra (default 1) and sent unchanged as the body's "id".
     */
    private var id = 0
    /**
     * Always equal to selectedList's size; both are recomputed together in checkSelected.
     */
    private var selectNum = 0
    /**
     * Next page to request: reset to 1 on refresh and advanced only by a successful loadFinish, so
     * a failed load-more asks for the same page again.
     */
    private var pageNum = 1
    private val pageSize = 10
    private var keyword = ""
    private var type: Int =  1

    /**
     * Quantity entered in the number dialog; it is only written to the body on the employee path
     * and stays 1 until the dialog sets it.
     */
    internal var putNum = 1

    /**
     * Rebuilt from scratch on every checkbox change, so it only ever holds rows currently held by
     * the adapter.
     */
    private val selectedList= ArrayList<TicketReceiver>()

    override val contentViewLayout: Int = R.layout.activity_send_ticket

    override fun initContent() {
        super.initContent()
        findViewById<ImageView>(R.id.tvBack).setOnClickListener { finish() }

        val extras = intent.extras
        // The !! throws if the activity starts without extras; missing keys fall back to 1.
        type = extras!!.getInt("type", 1)
        id = extras.getInt("id", 1)
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tvTitle).setText("发给店员")
                etSearch.hint = "店员名/手机号"
            }
            else -> {
                findViewById<TextView>(R.id.tvTitle).setText("发给顾客")
                etSearch.hint = "顾客名/手机号"
            }
        }

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        swipe_target.layoutManager = mLayoutManager
        setAdapter()
        swipe_target.adapter = adapter
        swipe_target.setHasFixedSize(true)
        // A refresh reloads page 1 and replaces the list, while a load-more appends the next page.
        swipeToLoadLayout.setOnRefreshListener(OnRefreshListener { getPersonList(false) })

        swipeToLoadLayout.setOnLoadMoreListener(OnLoadMoreListener { getPersonList(true) })

        // No other code in this class starts the first load. Setting the refreshing state after
        // layout is what leads to the first getPersonList(false).
        swipeToLoadLayout.post { swipeToLoadLayout.isRefreshing = true }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.e("beforeTextChanged", s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.e("onTextChanged", s.toString())
            }

            // Every edit stores the keyword and starts a refresh, so each keystroke requests page
            // 1 filtered by the new text.
            override fun afterTextChanged(s: Editable) {
                keyword = s.toString()
                swipeToLoadLayout.isRefreshing = true
            }
        })
        // Without permission F0006 the search box is hidden, so keyword stays empty.
        if (CommonUtils.hasOperatePermission("F0006")) {
            etSearch.visibility = View.VISIBLE
        } else {
            etSearch.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvRight).setOnClickListener { showAllDialog() }
        // Employee sends ask for a quantity first; customer sends go out immediately with the
        // current selection.
        tvSend.setOnClickListener {
            if (type == 1) {
                showNumDialog(false)
            } else {
                sendTickets(false)
            }
        }
    }

    private fun getPersonList(isLoadMore: Boolean) {
        if (!isLoadMore)
            this.pageNum = 1
        val apiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.okHttpClientWithLog)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        val call: Call<TicketReceiverData>
        if (type == 1) {
            // The store id is wrapped in brackets, e.g. store 12 becomes "[12]". The employee call
            // passes a literal "3" where the member call passes pageSize.
            call = apiService.getEmployeeLists(Constants.token, "[" + Constants.user.current_user_store_role.store_id + "]", this.pageNum, "3", this.keyword)
        } else {
            call = apiService.getMemberLists(Constants.token, "[" + Constants.user.current_user_store_role.store_id + "]", this.pageNum, this.pageSize, this.keyword)
        }
        call.enqueue(object : Callback<TicketReceiverData> {
            override fun onResponse(call: Call<TicketReceiverData>, response: Response<TicketReceiverData>) {
                CommonUtils.checkHttpResponse(response.code(), this@SendTicketActivity, response.errorBody())
                val receiverData = response.body()
                if (receiverData != null) {
                    var list = receiverData.data
                    // A null data list counts as empty, so a successful but empty response still
                    // finishes loading and turns load-more off.
                    if (list == null) {
                        list=ArrayList()
                    }
                    if (receiverData.errcode == 0) {
                        allNum = receiverData.total
                        loadFinish(isLoadMore, true)
                        // A short page turns load-more off: 7 rows with pageSize 10 disables it.
                        // Exactly 10 rows keeps it on, and if that was the last page the next load
                        // gets 0 rows and shows the no-more-data toast.
                        if (pageSize > list.size) {
                            swipeToLoadLayout.isLoadMoreEnabled = false
                        } else {
                            swipeToLoadLayout.isLoadMoreEnabled = true
                        }
                        if (isLoadMore) {
                            if (list.size > 0) {
                                adapter.addDatas(list)
                            } else {
                                CommonUtils.showToast("没有更多数据了")
                            }
                        } else {
                            adapter.setDatas(list)
                        }
                    } else {


                        // A non-zero errcode stops the spinner without advancing pageNum and shows
                        // the server's errmsg.
                        loadFinish(isLoadMore, false)
                        CommonUtils.showToast(receiverData.errmsg)
                    }


                } else {
                    // With a null body only the spinner is stopped; no message comes from this
                    // code.
                    loadFinish(isLoadMore, false)
                }

            }

            override fun onFailure(call: Call<TicketReceiverData>, t: Throwable) {
                loadFinish(isLoadMore, false)
                handleThrowable(t, this@SendTicketActivity, false)
            }
        })
    }

    /**
     * Shows a progress dialog and posts the body from getJsonObject. On isSuccess it toasts and
     * finishes the activity; otherwise it shows the server message and stays open.
     */
    internal fun sendTickets(isAll: Boolean) {
        showProgressDialog()
        val apiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.okHttpClientWithSimpleLog)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        var call: Call<CommonData>
        val body = getJsonObject(isAll)
        if (type == 1) {
            call = apiService.sendEmployeeTicket(Constants.token, body)
        } else {
            call = apiService.sendCustomerTicket(Constants.token, body)
        }
        call.enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                val commonData = response.body()
                CommonUtils.checkHttpResponse(response.code(), this@SendTicketActivity, response.errorBody())
                if (commonData != null) {
                    if (commonData.isSuccess) {
                        CommonUtils.showToast("发送成功")
                        this@SendTicketActivity.finish()
                    } else {
                        CommonUtils.showToast(commonData.message)
                    }
                }
                // Hidden after every response, including a null body, so the progress dialog never
                // stays up.
                hideProgressDialog()
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                hideProgressDialog()
                handleThrowable(t, this@SendTicketActivity, true)
            }
        })
    }

    /**
     * Example employee body with two picks: id, store_id, store_name, put_num, and an employees
     * array of two objects. With isAll, all_store=1 replaces the array.
     */
    private fun getJsonObject(isAll: Boolean): JsonObject {
        val body = JsonObject()
        body.addProperty("id", id)
        body.addProperty("store_id", Constants.user.current_user_store_role.store_id)
        body.addProperty("store_name", Constants.user.current_user_store_role.store_name)
        if (type == 1) {
            body.addProperty("put_num", putNum)
            if (isAll) {
                body.addProperty("all_store", 1)
            } else {
                val employees = JsonArray()
                val storeId = Constants.user.current_user_store_role.store_id
                val storeName = Constants.user.current_user_store_role.store_name
                // component1 and component2 of each TicketReceiver become user_id and user_name,
                // and each entry also repeats the current store id and name.
                for((userId,userName) in selectedList) {
                    val labelObj = JsonObject()
                    labelObj.addProperty("user_id", userId)
                    labelObj.addProperty("user_name", userName)
                    labelObj.addProperty("store_id", storeId)
                    labelObj.addProperty("store_name", storeName)
                    employees.add(labelObj)
                }
                body.add("employees", employees)
            }
        } else {
            // The customer body always carries send_method 2 and type 1, whatever the activity's
            // own type value.
            body.addProperty("send_method", 2)
            body.addProperty("type", 1)
            if (isAll) {
                body.addProperty("all_store", 1)
            } else {
                val ids = JsonArray()
                // Only component1 is taken. This loop variable hides the id field, so the "id"
                // already written above is unaffected.
                for((id) in selectedList) {
                    ids.add(id)
                }
                body.add("member_ids", ids)
            }
        }
        return body
    }

    /**
     * Ends whichever spinner the request started and, only on success, moves pageNum to the next
     * page.
     */
    private fun loadFinish(isLoadMore: Boolean, isSuccess: Boolean) {
        if (isLoadMore) {
            swipeToLoadLayout.isLoadingMore = false
        } else {
            swipeToLoadLayout.isRefreshing = false
        }
        if (isSuccess) {
            pageNum += 1
        }
    }


    /**
     * Binds avatar, name, phone and a checkbox whose state lives in each TicketReceiver's isCheck,
     * so ticks survive view recycling.
     */
    private fun setAdapter() {
        adapter = object:RecycleViewAdapter<TicketReceiver>(R.layout.layout_ticket_person_item, ArrayList<TicketReceiver>()){
            override fun convert(holder: RecycleViewHolder, receiver:  TicketReceiver, position: Int) {
                if(!TextUtils.isEmpty(receiver.head_image)){
                    Glide.with(this@SendTicketActivity).load(receiver.head_image).into(holder.get(com.ixvalor.iotdata_durex.R.id.ivAuthorLogo) as ImageView)
                }
                holder.setText(com.ixvalor.iotdata_durex.R.id.tvName,receiver.name)
                holder.setText(com.ixvalor.iotdata_durex.R.id.tvPhone,receiver.phone)
                (holder.get(R.id.cbReceiver) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
                    receiver.isCheck = isChecked
                    // Any tick change rescans all rows so the count and selectedList stay current.
                    checkSelected()
                }
                (holder.get(R.id.cbReceiver)as CheckBox).isChecked = receiver.isCheck
                // Tapping the row flips the checkbox, which fires the listener, so isCheck and the
                // count follow.
                holder.rootView.setOnClickListener{
                    (holder.get(R.id.cbReceiver)as CheckBox).isChecked = !receiver.isCheck
                }
            }

        }
    }

    /**
     * Counts only rows now in the adapter, so after a refresh replaces the data the selection is
     * whatever isCheck the new objects carry.
     */
    internal fun checkSelected() {
        selectedList.clear()
        selectNum = 0
        if (adapter != null) {
            if (adapter!!.datas.size > 0) {
                for (person in adapter!!.datas) {
                    if (person.isCheck) {
                        selectNum++
                        selectedList.add(person)
                    }
                }
            }
        }
        // The count is rendered in red through an HTML font tag.
        tvNum.text = Html.fromHtml("已选    <font color=red>$selectNum 个</font>")
    }

    /**
     * The message shows allNum from the last successful load. On confirm, type 2 sends to all at
     * once, and any other type asks for a quantity first.
     */
    private fun showAllDialog() {
        var messages = "当前优惠券将发放给所有店员 （共" + allNum + "人）"
        if (type == 2)
            messages = "当前优惠券将发放给所有顾客 （共" + allNum + "人）"
        val alertDialog = AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("提示")
                .setMessage(messages)
                .setPositiveButton("确认") { dialog, which ->
                    dialog.dismiss()
                    if (type == 2) {
                        sendTickets(true)
                    } else {
                        showNumDialog(true)
                    }
                }
                .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                .setCancelable(true)
                .create()
        alertDialog.show()
        // The dialog only has its buttons after show(), so the colours are set afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE)
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }


    /**
     * Opens the quantity dialog; Done checks the entry, stores it in putNum, then sends for
     * everyone or for the selection.
     */
    private fun showNumDialog(isAll: Boolean) {
        CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_send_num)
                .setConvertListener(object : ViewConvertListener {
                    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
                        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tvCancel) { dialog.dismiss() }
                        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tvDone) {
                            val et = holder.getView(R.id.etSendNum) as EditText
                            // The trim drops every leading and trailing char at or below the space
                            // character.
                            val str = et.text.toString().trim { it <= ' ' }
                            if (TextUtils.isEmpty(str)) {
                                CommonUtils.showToast("请输入数量")
                                return@setOnClickListener
                            }
                            // Text that isn't a whole number or overflows Int, such as "abc" or
                            // "99999999999", gives null, shows the toast and keeps the dialog
                            // open.
                            putNum = str.toIntOrNull() ?: run {
                                CommonUtils.showToast("请输入数量")
                                return@setOnClickListener
                            }
                            // The send starts before the dialog closes, and the dialog closes at
                            // once without waiting for the asynchronous reply.
                            sendTickets(isAll)
                            dialog.dismiss()
                        }
                    }
                })
                .setMargin(40)
                .setDimAmout(0.3f)
                .setShowBottom(false)
                .show(supportFragmentManager)
    }

}
