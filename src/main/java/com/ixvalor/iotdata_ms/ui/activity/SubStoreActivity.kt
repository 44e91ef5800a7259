/*
 * Shows a paged list of store-visit reservations on top of BaseRvActivity, which drives loading
 * through getData and hands results back through showContents, refreshSuccess and
 * loadmoreComplete. A search box filters the list on the server; while no search is active, every
 * page loaded is also copied into oldData so clearing the box can restore the earlier list, scroll
 * position and page without a new request. A reservation is verified either here, through a
 * confirm popup and HwsjApi, or from the detail screen, which posts a CheckSubEvent. Both paths
 * end in updateSubStatus, which changes the row in place. EventBus registration in initView is
 * paired with unregistration in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.SubStoreInfo
import com.ixvalor.iotdata_ms.pojo.event.CheckSubEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 预约到店
 */
class SubStoreActivity : BaseRvActivity<SubStoreInfo>() {
    /**
     * Row layout the base adapter inflates for each reservation.
     */
    override fun getItemLayout() = R.layout.item_sub_store

    override fun getTitleText(): String = "预约到店"

    /**
     * Dividers are made invisible and zero-height, so rows are set apart only by the gray list
     * background.
     */
    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
        findViewById<RecyclerView>(R.id.recycler).setBackgroundColor(
            resources.getColor(R.color.bg_gray)
        )
    }

    override fun initView() {
        super.initView()
        // Without this registration checkSubFromDetail never receives events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        val searchView = View.inflate(this, R.layout.item_couponsearch, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(searchView)
        // The search bar is added to the container and then handed to addLayout with ADD_TO_TOP to
        // place it above the list.
        addLayout(searchView, ADD_TO_TOP)
        searchView.findViewById<XEditText>(DurexR.id.search_layout)
            .setHint("顾客名称/手机号")
        searchView.findViewById<XEditText>(DurexR.id.search_layout).setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            // Only an empty box acts here; typing alone never searches. With a cached unfiltered
            // list, the rows, scroll position and page are restored from memory. Without one, page
            // 1 is fetched again.
            override fun afterTextChanged(s: Editable?) {
                if (s?.isEmpty()!!) {
                    searchValue = ""
                    if (oldData.isNotEmpty()) {
                        mAdapter.setNewData(oldData)
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(oldPosition)
                        // oldPage stays 0 until a search has saved a page, so this guard keeps
                        // mPage from being set to 0.
                        if (oldPage > 0) {
                            mPage = oldPage
                        }
                        // The restored rows bypass the base class's load path, so the state view
                        // is switched back to content by hand.
                        findViewById<StateView>(R.id.stateview).showContent()
                    } else {
                        mPage = 1
                        getData()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        searchView.findViewById<XEditText>(DurexR.id.search_layout)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Editor actions with no KeyEvent, or with a key-down KeyEvent, start a search;
                    // the key-up of the same key does not.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        // IME_NULL is what a hardware Enter key reports, and IME_ACTION_SEARCH is
                        // the soft keyboard's search key.
                        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                            searchValue = v.text.toString()
                            BaseActivity.hideKeyboard(searchView.findViewById<XEditText>(DurexR.id.search_layout))
                            // Where the user was is saved before the search replaces the list. For
                            // example, after loading page 3 and scrolling to row 25, oldPage is 3
                            // and oldPosition is 25, and clearing the box returns there.
                            oldPosition =
                                (findViewById<RecyclerView>(R.id.recycler).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                            oldPage = mPage
                            mPage = 1
                            getData()
                            // Consumed, so the editor sends no Enter of its own to search again.
                            return true
                        }
                    }
                    // Other actions are left unconsumed, so the default editor behaviour runs.
                    return false
                }

            })

        // The title bar's right button opens VerificationActivity, passing 2.
        findViewById<TitleBar>(R.id.titlebar).setRightText("扫码核销")
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                VerificationActivity.start(this@SubStoreActivity,2)
            }
        })

    }

    /**
     * Runs on the main thread so it can touch the adapter. A type of 1 reloads from page 1. Any
     * other type marks the row at pos as verified, unless pos is -1, which carries no row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkSubFromDetail(event: CheckSubEvent) {
        if (event.type == 1) {
            mPage = 1
            getData()
        } else {
            if (event.pos != -1) {
                updateSubStatus(event.pos)
            }
        }
    }

    /**
     * Marks a row verified locally instead of refetching. Status 2 is the verified case in
     * initViewHolder, the operator is the current user and the time is now. pos must be a valid
     * index into the adapter's data, and only that row is rebound.
     */
    fun updateSubStatus(pos: Int) {
        mAdapter.data[pos].status = 2
        mAdapter.data[pos].operate_name = Constants.user.name
        mAdapter.data[pos].use_time = Date()
        mAdapter.notifyItemChanged(pos)
    }

    /**
     * The position sent with the item's JSON is what the detail screen can return in
     * CheckSubEvent.pos to update this row.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<SubStoreInfo, BaseViewHolder>, view: View, position: Int) {
        SubStoreDetailActivity.start(this, position, CommonUtils.getJsonStr(adapter.data[position]))
    }

    /**
     * Only tvCheck is registered for child clicks, in initViewHolder.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<SubStoreInfo, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.tvCheck -> {
                verifySub(position, adapter.data[position].id)
            }
        }
    }

    /**
     * Nothing is sent until the user confirms. The request carries 1, the reservation id and an
     * empty string. The progress dialog opened in onStart is closed on both the success and error
     * paths.
     */
    fun verifySub(position: Int, id: Int) {
        XPopup.Builder(this).asConfirm("提示", "是否确认手动核销", object : OnConfirmListener {
            override fun onConfirm() {
                HwsjApi.postReservationVerify(
                    1,
                    id,
                    "",
                    object : RequestCallBack<SimpleData>() {
                        override fun onStart() {
                            super.onStart()
                            showProgressDialog()
                        }

                        override fun onSuccess(entity: SimpleData?, message: String) {
                            hideProgressDialog()
                            T.show(this@SubStoreActivity, "核销成功", 1)
                            // Uses the position captured at click time, so the list must still
                            // hold the same row when the response arrives.
                            updateSubStatus(position)
                        }

                        override fun onError(exception: Throwable) {
                            hideProgressDialog()
                            handleThrowable(exception, this@SubStoreActivity)
                        }
                    }
                )
            }
        }).show()
    }

    /**
     * Snapshot of the unfiltered list. It is filled only while searchValue is empty and is read
     * when the search box is cleared.
     */
    private val oldData = mutableListOf<SubStoreInfo>()
    /**
     * Current query. Empty means unfiltered mode, and the value is sent as the search term on
     * every load.
     */
    private var searchValue = ""
    /**
     * Last fully visible row before a search, used to scroll back after the box is cleared.
     */
    private var oldPosition = 0
    /**
     * Page count before a search. 0 means no search has saved one yet.
     */
    private var oldPage = 0

    /**
     * mPage and searchValue together pick what the server returns. The response goes to the base
     * class's mBaseRequestCallBack.
     */
    override fun getData() {
        HwsjApi.searchSubStoreList(mPage, searchValue, mBaseRequestCallBack)
    }

    /**
     * Chooses text and colors by status. Status 1 is pending, shown in black and accent with the
     * check button visible. Status 2 adds verify time and operator. Statuses 3, 4 and any other
     * value are greyed out, with other values getting an empty status label. The time range shows
     * the full date on the start but only HH:mm on the end, as in the start date and time followed
     * by -10:00.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: SubStoreInfo) {
        helper.addOnClickListener(R.id.tvCheck)
        // The option line, with its leading newline, is added only when item_str has text, so rows
        // without options get no blank line.
        val item_str_label = if (item.item_str.isEmpty()) {
            ""
        } else {
            "\n预约选项：${item.item_str}"
        }
        when (item.status) {
            1 -> {
                helper.setText(DurexR.id.tvTitle, item.name)
                    .setTextColor(DurexR.id.tvTitle, resources.getColor(R.color.black))
                    .setText(DurexR.id.tvStatus, "待核销")
                    .setTextColor(DurexR.id.tvStatus, resources.getColor(R.color.colorAccent))
                    .setText(
                        DurexR.id.tvSubInfo,
                        "预约顾客：${item.user_name} ${item.user_phone}\n预约到店时间：${
                            CommonUtils.formatStrDate(
                                item.start_time,
                                "yyyy-MM-dd HH:mm"
                            )
                        }-${CommonUtils.formatStrDate(item.end_time, "HH:mm")}$item_str_label"
                    )
                    .setTextColor(DurexR.id.tvSubInfo, resources.getColor(R.color.color_999999))
                    .setGone(R.id.tvCheck, true)
            }
            2 -> {
                helper.setText(DurexR.id.tvTitle, item.name)
                    .setTextColor(DurexR.id.tvTitle, resources.getColor(R.color.black))
                    .setText(DurexR.id.tvStatus, "已核销")
                    .setTextColor(DurexR.id.tvStatus, resources.getColor(R.color.color_999999))
                    .setText(
                        DurexR.id.tvSubInfo,
                        "预约顾客：${item.user_name} ${item.user_phone}\n预约到店时间：${
                            CommonUtils.formatStrDate(
                                item.start_time,
                                "yyyy-MM-dd HH:mm"
                            )
                        }-${CommonUtils.formatStrDate(item.end_time, "HH:mm")}$item_str_label\n核销时间：${CommonUtils.formatDate(item.use_time)}\n核销人：${item.operate_name}"
                    )
                    .setTextColor(DurexR.id.tvSubInfo, resources.getColor(R.color.color_999999))
                    .setGone(R.id.tvCheck, false)
            }
            3 -> {
                helper.setText(DurexR.id.tvTitle, item.name)
                    .setTextColor(DurexR.id.tvTitle, resources.getColor(R.color.color_c9c9c9))
                    .setText(DurexR.id.tvStatus, "已过期")
                    .setTextColor(DurexR.id.tvStatus, resources.getColor(R.color.color_c9c9c9))
                    .setText(
                        DurexR.id.tvSubInfo,
                        "预约顾客：${item.user_name} ${item.user_phone}\n预约到店时间：${
                            CommonUtils.formatStrDate(
                                item.start_time,
                                "yyyy-MM-dd HH:mm"
                            )
                        }-${CommonUtils.formatStrDate(item.end_time, "HH:mm")}$item_str_label"
                    )
                    .setTextColor(DurexR.id.tvSubInfo, resources.getColor(R.color.color_c9c9c9))
                    .setGone(R.id.tvCheck, false)
            }
            4 -> {
                helper.setText(DurexR.id.tvTitle, item.name)
                    .setTextColor(DurexR.id.tvTitle, resources.getColor(R.color.color_c9c9c9))
                    .setText(DurexR.id.tvStatus, "已取消")
                    .setTextColor(DurexR.id.tvStatus, resources.getColor(R.color.color_c9c9c9))
                    .setText(
                        DurexR.id.tvSubInfo,
                        "预约顾客：${item.user_name} ${item.user_phone}\n预约到店时间：${
                            CommonUtils.formatStrDate(
                                item.start_time,
                                "yyyy-MM-dd HH:mm"
                            )
                        }-${CommonUtils.formatStrDate(item.end_time, "HH:mm")}$item_str_label"
                    )
                    .setTextColor(DurexR.id.tvSubInfo, resources.getColor(R.color.color_c9c9c9))
                    .setGone(R.id.tvCheck, false)
            }
            else -> {
                helper.setText(DurexR.id.tvTitle, item.name)
                    .setTextColor(DurexR.id.tvTitle, resources.getColor(R.color.color_c9c9c9))
                    .setText(DurexR.id.tvStatus, "")
                    .setTextColor(DurexR.id.tvStatus, resources.getColor(R.color.color_c9c9c9))
                    .setText(
                        DurexR.id.tvSubInfo,
                        "预约顾客：${item.user_name} ${item.user_phone}\n预约到店时间：${
                            CommonUtils.formatStrDate(
                                item.start_time,
                                "yyyy-MM-dd HH:mm"
                            )
                        }-${CommonUtils.formatStrDate(item.end_time, "HH:mm")}$item_str_label"
                    )
                    .setTextColor(DurexR.id.tvSubInfo, resources.getColor(R.color.color_c9c9c9))
                    .setGone(R.id.tvCheck, false)
            }
        }
    }

    /**
     * Outside a search, a freshly shown list replaces the cache. Search results never enter it.
     */
    override fun showContents(data: List<*>) {
        super.showContents(data)
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<SubStoreInfo>)
        }
    }

    /**
     * A refresh also starts from the first page, so the cache is replaced rather than extended.
     */
    override fun refreshSuccess(data: List<*>) {
        super.refreshSuccess(data)
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<SubStoreInfo>)
        }
    }

    /**
     * Load-more results are appended, keeping the cache in the same order as the unfiltered list
     * on screen.
     */
    override fun loadmoreComplete(data: List<*>) {
        super.loadmoreComplete(data)
        if (searchValue.isEmpty()) {
            oldData.addAll(data as MutableList<SubStoreInfo>)
        }
    }

    companion object {
        /**
         * Opens this screen. It needs no extras.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, SubStoreActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
