/*
 * Shows a paged list of members so that an online coupon can be given to a chosen few or to all of
 * them. initView reads the coupon id and source type from the intent. It adds a header with the
 * member count and a footer with the give button, and, when CommonUtils grants the F0006
 * permission, a search box above the list. Tapping rows toggles member ids in mSelectedSet, which
 * initViewHolder reads to draw check marks and sendCoupon sends to the server. While no search is
 * active, loaded data is mirrored into oldData, so clearing the search restores that list, its
 * page and its scroll position without a new request.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.GivingMembersBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.XPopup

/***
 *   在线赠送优惠券界面.
 */
class GivingCouponOnlineActivity : BaseRvActivity<GivingMembersBean>() {
    /**
     * Holds member ids, not row positions, so a selection survives setNewData when a search swaps
     * the list and is still there when the list is restored.
     */
    private val mSelectedSet = mutableSetOf<Int>()
    /**
     * Stays -1 when the intent carries no coupon_id, and is passed unchanged to HwsjApi.senCoupon.
     */
    private var couponID = -1;
    /**
     * Assigned in initView and read in showContents to write the member count.
     */
    private lateinit var headView: View;

    /**
     *搜索之前最后一个完全可见的item的位置
     *用于恢复之前的滑动位置
     */
    private var oldPosition = 0;
    /**
     *搜索之前的页数
     *用于恢复之前的页数
     */
    private var oldPage = 0
    /**
     * 用于存储之前的数据
     */
    private val oldData = mutableListOf<GivingMembersBean>()
    /**
     *搜索关键字
     */
    private var searchValue = ""

    /** 从那个界面跳转过来的
     */
    private var type = 1;


    companion object {
        /**
         * The coupon id and the type are passed as intent extras, which initView reads back under
         * the same keys.
         */
        fun start(c: Context, coupon_id: Int, type: Int) {
            c.startActivity(
                Intent(c, GivingCouponOnlineActivity::class.java).putExtra("coupon_id", coupon_id).putExtra("type", type)
            )
        }
    }

    override fun initView() {
        // Both extras are read before super.initView, so type is already set if anything later in
        // setup calls getData, which passes it to the server.
        couponID = intent.getIntExtra("coupon_id", -1);
        type = intent.getIntExtra("type", 1)
        super.initView()
        headView = View.inflate(this, R.layout.item_givingcoupon_head, null);
        val footerView = View.inflate(this, R.layout.item_givingcoupon_footer, null)
        val giving = footerView.findViewById<TextView>(R.id.giving)
        // The footer is inserted at child index 1 of the container and then pinned with a
        // ConstraintSet, because a view added in code has no constraints of its own.
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(footerView, 1)
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.base_rv_container_layout))
        constraintSet.connect(footerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(footerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // The recycler's bottom is tied to the footer's top, so the last rows scroll above the
        // give button instead of under it.
        constraintSet.connect(findViewById<RecyclerView>(R.id.recycler).id, ConstraintSet.BOTTOM, footerView.id, ConstraintSet.TOP)
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.base_rv_container_layout))
        // The search box is built only with this permission, so without it searchValue stays empty
        // and every load is an unsearched load that refreshes oldData.
        if (CommonUtils.hasOperatePermission("F0006")) {
            val searchView = View.inflate(this, R.layout.item_couponsearch, null)
            findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(searchView)
            addLayout(
                searchView,
                ADD_TO_TOP
            )
            searchView.findViewById<XEditText>(DurexR.id.search_layout).hint = "搜索手机号"
            searchView.findViewById<XEditText>(DurexR.id.search_layout).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Only an emptied box acts here, and typing alone never searches. The search
                    // itself starts from the editor action below.
                    if (s?.isEmpty()!!) {
                        searchValue = ""
                        // A non-empty oldData means an unsearched list was saved, so it is shown
                        // again from memory.
                        if (oldData.isNotEmpty()) {
                            mAdapter.setNewData(oldData.toMutableList())
                            findViewById<RecyclerView>(R.id.recycler).scrollToPosition(oldPosition)
                            // The page is restored only when one was saved, which keeps mPage from
                            // being set to 0.
                            if (oldPage > 0) {
                                mPage = oldPage
                            }
                            findViewById<StateView>(R.id.stateview).showContent()
                        } else {
                            // With nothing saved, the unsearched list is loaded again from its
                            // first page.
                            mPage = 1
                            getData()
                        }
                    }
                }

            })
            searchView.findViewById<XEditText>(DurexR.id.search_layout).setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_UNSPECIFIED -> {
                        // This acts when no key event comes with the action, or on the key-down.
                        // IME_ACTION_UNSPECIFIED covers the Enter key on devices without a search
                        // action.
                        if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                            // This is true only when leaving the unsearched list, so a second
                            // search in a row keeps the first saved position and page.
                            val firstSearch = searchValue.isEmpty()
                            searchValue = v.text.toString()
                            BaseActivity.hideKeyboard(searchView.findViewById<XEditText>(DurexR.id.search_layout))
                            // The position and page of the unsearched list are saved before mPage
                            // is reset, so clearing the search can return to them.
                            if (firstSearch) {
                                val lastVisibleItemPosition = (findViewById<RecyclerView>(R.id.recycler).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                                oldPosition = lastVisibleItemPosition
                                oldPage = mPage
                            }
                            mPage = 1
                            getData()
                            // Consumed, so the editor sends no Enter of its own to search again.
                            return@setOnEditorActionListener true
                        }
                    }
                }
                // Other actions return false, which leaves the editor's default handling in place.
                false
            }
        }
        // The header takes adapter row 0, which is why onItemClick refreshes position + 1.
        mAdapter.addHeaderView(headView)
        findViewById<TitleBar>(R.id.titlebar).setRightText("全部赠送")
        giving.click {
            if (mSelectedSet.isEmpty()) {
                T.show(this@GivingCouponOnlineActivity,"还没有选择会员",2)
            } else {
                sendCoupon(0)
            }
        }
        // Giving to all goes through a confirm dialog and ignores nothing in mSelectedSet, which
        // is still sent along with isAll set to 1.
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener {
            XPopup.Builder(this).asConfirm(
                "", "确定要全部赠送吗?"
            ) { sendCoupon(1) }.show()
        }

    }

    /**
     * isAll is 0 from the footer button, which sends only the selected ids, and 1 from the title
     * bar action. The ids are copied from the set into an IntArray for the request.
     */
    fun sendCoupon(isAll: Int) {
        val selectedList = mutableListOf<Int>()
        for (number in mSelectedSet) {
            selectedList.add(number)
        }
        val selectArr = selectedList.toIntArray()
        HwsjApi.senCoupon(couponID, selectArr, object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(this@GivingCouponOnlineActivity, message, 1)
                // On success the message from the server is shown and the screen closes. On error
                // it stays open, so the selection is kept.
                finish()
            }

            override fun onStart() {
                showProgressDialog()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@GivingCouponOnlineActivity);
            }

        }, isAll, channel = type)
    }

    override fun showContents(data: List<*>) {
        super.showContents(data)
        // mSuccessMsg is shown as the total number of members, e.g. 12 gives "共 12 位会员".
        if (mSuccessMsg.isNotEmpty()) {
            (headView.findViewById<TextView>(R.id.members_count)).text = "共 $mSuccessMsg 位会员"
        }
        // Only unsearched results are saved, so search results never replace the list that
        // clearing the box restores.
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    /**
     * A refresh replaces the saved list instead of adding to it, so a reloaded first page does not
     * duplicate rows.
     */
    override fun refreshSuccess(data: List<*>) {
        super.refreshSuccess(data)
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    /**
     * Further pages are appended, so after pages 1 to 3 load unsearched, oldData holds all three
     * and oldPage becomes 3 on the next search.
     */
    override fun loadmoreComplete(data: List<*>) {
        super.loadmoreComplete(data)
        if (searchValue.isEmpty()) {
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun initRvSetting() {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>, view: View, position: Int) {
        // The id in mSelectedSet decides the selection, and the item's flag is set to match, so they
        // stay in step even when the list is swapped by a search.
        val selected = mSelectedSet.contains(adapter.data[position].id)
        if (selected) {
            mSelectedSet.remove(adapter.data[position].id)
        } else {
            mSelectedSet.add(adapter.data[position].id)
        }
        adapter.data[position].selected = !selected
        // Data position 0 is adapter row 1 because of the header view, so the row is refreshed one
        // below the data index.
        adapter.notifyItemChanged(position + 1)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    override fun getData() {
        // An empty searchValue marks the unsearched list, and type 2 is passed to the server as
        // true.
        HwsjApi.searchMembers(mPage, searchValue,type==2,mBaseRequestCallBack)
    }

    override fun initViewHolder(helper: BaseViewHolder, item: GivingMembersBean) {
        if (item.head_image != null && item.head_image != "") {
            helper.getView<ImageView>(R.id.head).loadImage(item.head_image.toString())
        } else {
            // With no head image, the default picture is chosen by the sex field.
            helper.setImageResource(R.id.head, if (item.sex == "男") R.mipmap.default_head_x else R.mipmap.default_head_y)
        }
        // The check state comes from mSelectedSet, not from the item's own selected flag, so
        // recycled rows show the set's state.
        val selected = mSelectedSet.contains(item.id)
        helper.setChecked(R.id.check, selected)
        // For bind_time, only the text before the first "T" is shown. A value with no "T" shows
        // 未知, and so does a null value.
        helper
            .setText(DurexR.id.name, item.name)
            .setText(R.id.phone, item.phone)
            .setText(R.id.wechatbind, if (item.bind_status == 1) "已绑定微信" else "未绑定微信")
            .setText(
                DurexR.id.date,
                if (item.bind_time != null) (item.bind_time.toString().substringBefore("T", "未知")) else "未知"
            )
    }

    override fun getTitleText(): String {
        return "在线赠送优惠券"
    }

    override fun getItemLayout(): Int {
        return R.layout.item_online_giving
    }
}
