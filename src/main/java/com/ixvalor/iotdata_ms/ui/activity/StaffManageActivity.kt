/*
 * Shows the current store's staff in a paged, searchable list and, depending on the integer "type"
 * extra, lets the user manage staff, pick one member to return to the caller, or check one member
 * to bind. initContent sets up the title bar, the RecyclerView adapter and the swipe layout.
 * Setting the swipe layout to refreshing is how every reload is started: the refresh listener
 * calls getPersonList(false) and load-more calls getPersonList(true). loadFinish stops the
 * indicator and advances pageNum. Row taps and the right-hand title button then act according to
 * type, and EventBus ChangeStaffEvent posts also force a reload.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.TicketReceiver
import com.ixvalor.iotdata_ms.pojo.TicketReceiverData
import com.ixvalor.iotdata_ms.pojo.event.ChangeStaffEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils

import kotlinx.android.synthetic.main.activity_staff_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StaffManageActivity : BaseActivity() {

    private lateinit var adapter: RecycleViewAdapter<TicketReceiver>
    /**
     * Mode taken from the "type" extra: 1 picks a member and returns it, 2 checks a member to
     * bind, any other value manages staff.
     */
    internal var type: Int = 0
    /**
     * Next page to request: reset to 1 by a refresh and raised by loadFinish only after a
     * successful response.
     */
    private var pageNum = 1
    private val pageSize = 10
    private var keyword = ""
    /**
     * Id passed in by the caller: in mode 1 the row with this id is left out of the list, and in
     * mode 2 it is sent to postBindGuide together with the checked member.
     */
    private var mId = -1
    /**
     * Id of the row currently checked in mode 2, or -1 while none is checked.
     */
    internal var mGuideId = -1

    override val contentViewLayout: Int
        get() = R.layout.activity_staff_manage

    /**
     * 初始化数据
     */
    override fun initContent() {
        super.initContent()
        // These extras are the ones written by start, which defaults id to -1.
        type = intent.getIntExtra("type", 0)
        mId = intent.getIntExtra("id", -1)
        when (type) {
            1 -> {
                tvRight.visibility = View.INVISIBLE
                tvTitle.text = "选择移交导购"
            }
            2 -> {
                tvRight.visibility = View.VISIBLE
                tvRight.text = "完成"
                tvTitle.text = "导购挂靠"
            }
            else -> {
                tvRight.text = "+ 添加"
                tvRight.visibility = View.VISIBLE
                tvTitle.text = "店员管理"
            }
        }

        tvBack.setOnClickListener { finish() }
        // In mode 1 the button is invisible and has no action; any mode other than 0 or 2 also
        // does nothing here.
        tvRight.setOnClickListener {
            when (type) {
                2 -> bindGuide()
                0 -> IntentUtils.skipActivity(this@StaffManageActivity, StaffAddActivity::class.java)
            }
        }
        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        swipe_target!!.layoutManager = mLinearLayoutManager
        setAdapter()
        swipe_target!!.adapter = adapter
        swipe_target!!.setHasFixedSize(true)
        swipeToLoadLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                getPersonList(false)
            }
        })
        swipeToLoadLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                getPersonList(true)
            }
        })
        // Posted so the refresh starts once the layout is attached; this first refresh loads page
        // 1.
        swipeToLoadLayout.post({ swipeToLoadLayout.setRefreshing(true) })

        etSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                Log.e("beforeTextChanged", charSequence.toString())
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                Log.e("onTextChanged", charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable) {
                // Each edit stores the new keyword and restarts from page 1, so the search runs on
                // every keystroke.
                keyword = editable.toString()
                swipeToLoadLayout.setRefreshing(true)
            }
        })
    }

    /**
     * 绑定导购
     */
    private fun bindGuide() {
        // On success it posts the plain string "upgradeInfo" on EventBus and closes; if no row was
        // checked, mGuideId is still -1 when it is sent.
        HwsjApi.postBindGuide(mId, mGuideId, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                EventBus.getDefault().post("upgradeInfo")
                finish()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@StaffManageActivity)
            }
        })
    }

    /**
     * Any ChangeStaffEvent reloads the list from page 1.
     */
    @Subscribe
    fun delStaff(event: ChangeStaffEvent) {
        swipeToLoadLayout.setRefreshing(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs again each time the screen returns, so the check stops a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun getPersonList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            pageNum = 1
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service = retrofit.create(ApiService::class.java)
        // The store id is wrapped in brackets so it is sent as a one-element list, and paging uses
        // pageNum with the current keyword.
        val call = service.getEmployeeLists(Constants.token,
                "[${Constants.user.current_user_store_role.store_id}]", pageNum, "3", keyword)
        call.enqueue(object : Callback<TicketReceiverData> {
            override fun onResponse(call: Call<TicketReceiverData>, response: Response<TicketReceiverData>) {
                // Runs for every response, including error codes, before the body is read.
                CommonUtils.checkHttpResponse(response.code(), this@StaffManageActivity, response.errorBody())
                val data = response.body()
                if (data != null) {
                    var receivers: ArrayList<TicketReceiver>? = data.data
                    if (receivers == null) receivers = ArrayList()
                    when {
                        data.errcode == 0 -> {
                            loadFinish(isLoadMore, true)
                            // Load-more stays on only when a full page arrived: 10 rows keeps it
                            // on, 7 turns it off. The count is taken before the mode-1 removal, so
                            // a page of 10 that contains mId still counts as full.
                            swipeToLoadLayout.setLoadMoreEnabled(pageSize <= receivers.size)
                            if (type == 1) {
                                var index = -1
                                // If several rows match, index ends at the last one, and only that
                                // row is removed.
                                receivers.forEachIndexed { i, ticketReceiver ->
                                    if (ticketReceiver.id == mId) {
                                        index = i
                                    }
                                }
                                if (index != -1) {
                                    receivers.removeAt(index)
                                }
                            }
                            // Load-more appends the rows, or shows a toast when the page is empty;
                            // a refresh replaces the whole list.
                            if (isLoadMore) {
                                if (receivers.size > 0) {
                                    adapter.addDatas(receivers)
                                } else {
                                    CommonUtils.showToast("没有更多数据了")
                                }
                            } else {
                                adapter.datas = receivers
                            }
                        }
                        else -> {
                            loadFinish(isLoadMore, false)
                            CommonUtils.showToast(data.errmsg)
                        }
                    }
                } else {
                    // A missing body counts as a failure, so pageNum does not change and the same
                    // page is asked for next time.
                    loadFinish(isLoadMore, false)
                }
            }

            override fun onFailure(call: Call<TicketReceiverData>, t: Throwable) {
                loadFinish(isLoadMore, false)
                t.handleThrowable(this@StaffManageActivity)
            }
        })
    }

    /**
     * Stops whichever indicator matches the request kind. Example: a refresh sets pageNum to 1,
     * and on success it becomes 2, so the next load-more asks for page 2.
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

    //适配器
    private fun setAdapter() {
        // Rows start empty and are filled by getPersonList; convert binds one TicketReceiver to
        // one recycled row.
        adapter = object : RecycleViewAdapter<TicketReceiver>(R.layout.layout_staff_item, ArrayList()) {
            override fun convert(holder: RecycleViewHolder, receiver: TicketReceiver, position: Int) {
                if (!TextUtils.isEmpty(receiver.head_image)) {
                    Glide.with(this@StaffManageActivity).load(receiver.head_image).into(holder.get<View>(R.id.ivAuthorLogo) as ImageView)
                }
                val tvPhone = holder.get<View>(R.id.tvPhone) as TextView
                // Mode 2 shows the check box and removes the arrow drawable from the phone text;
                // other modes hide the box and show the arrow.
                if (type == 2) {
                    holder.setVisibility(R.id.cbCheckGuide, View.VISIBLE)
                    tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    holder.setVisibility(R.id.cbCheckGuide, View.GONE)
                    tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.yx_arrow), null)
                }
                val checkBox = holder.get<View>(R.id.cbCheckGuide) as CheckBox
                // The box shows the model flag isCheck, which checkGuide changes, so the checked
                // state survives recycling.
                checkBox.isChecked = receiver.isCheck
                holder.setText(R.id.tvName, receiver.name)
                holder.setText(R.id.tvPhone, receiver.phone)
                // Mode 1 returns the tapped id with result code 1 and closes. Mode 2 moves the
                // check to the tapped row. Other modes open the detail screen with the id and the
                // list position.
                holder.getRootView().setOnClickListener {
                    when (type) {
                        1 -> {
                            val intent = Intent()
                            intent.putExtra("id", receiver.id)
                            setResult(1, intent)
                            finish()
                        }
                        2 -> checkGuide(mGuideId, receiver.id)
                        else -> {
                            val bundle = Bundle()
                            bundle.putInt("id", receiver.id)
                            bundle.putInt("pos", position)
                            IntentUtils.skipActivity(this@StaffManageActivity, StaffDetailActivity::class.java, bundle)
                        }
                    }
                }
            }
        }
    }

    /**
     * In one pass it clears the previously checked row, checks the new one and refreshes both
     * positions, then records the new id. With mOldId -1 no row is cleared; if both ids are the
     * same, the row ends up checked.
     */
    internal fun checkGuide(mOldId: Int, id: Int) {
        adapter.datas.forEachIndexed { i, ticketReceiver ->
            if (ticketReceiver.id == mOldId) {
                ticketReceiver.isCheck = false
                adapter.notifyItemChanged(i)
            }
            if (ticketReceiver.id == id) {
                ticketReceiver.isCheck = true
                adapter.notifyItemChanged(i)
            }
        }
        mGuideId = id
    }

    companion object {

        /**
         * Starts this screen with request code 1000, so the caller gets mode 1's selection in
         * onActivityResult.
         */
        fun start(c: Activity,type: Int, id: Int = -1) {
            val intent = Intent(c, StaffManageActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("id", id)
            intent.putExtras(bundle)
            c.startActivityForResult(intent, 1000)
        }
    }
}
