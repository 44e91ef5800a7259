/*
 * Shows a paged member list with a search box added above it, and fetches each page through
 * HwsjApi.searchMembers with the current page and search text. Pressing search stores the typed
 * text, remembers the scroll position and page, restarts at page 1 and loads the results. While
 * the search text is empty, every loaded page is copied into oldData. Clearing the box can then
 * bring back that list, its scroll position and its page without a new request. If nothing was
 * cached, clearing reloads page 1 instead. Tapping a row opens the member's details by id.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.pojo.GivingMembersBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadImage

/**
 * Quick member search by phone number.
 */
class QuickCustomerActivity : BaseRvActivity<GivingMembersBean>(){
    /**
     * Search header inflated in initView; the listeners look the search box up through it again.
     */
    private lateinit var mSortView: View
    /**
     * Page and last fully visible row saved when a search starts; oldPage stays 0 until the first
     * search.
     */
    private var oldPage = 0
    private var oldPosition = 0
    // Unfiltered list, restored when the search text is cleared
    private val oldData = mutableListOf<GivingMembersBean>()
    /**
     * Empty while browsing, so loaded pages are cached in oldData; non-empty while results belong
     * to a search, which are not cached.
     */
    private var searchValue = ""

    companion object {
        fun start(c: Context) = c.startActivity(Intent(c, QuickCustomerActivity::class.java))
    }

    override fun getTitleText(): String = "快速搜索会员"

    override fun getItemLayout(): Int = R.layout.item_online_giving

    override fun initRvSetting() {
    }

    override fun initView() {
        super.initView()
        mSortView = View.inflate(this@QuickCustomerActivity, R.layout.item_couponsearch, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(mSortView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addLayout(mSortView, ADD_TO_TOP)
        (mSortView.findViewById<XEditText>(R.id.search_layout)).hint = "搜索手机号"
        (mSortView.findViewById<XEditText>(R.id.search_layout)).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only the box becoming empty acts here; typing alone never starts a search.
                if (s!!.isEmpty()) {
                    searchValue = ""
                    if (oldData.isNotEmpty()) {
                        // A copy is passed, so the adapter's list and the cache stay separate
                        // lists.
                        mAdapter.setNewData(oldData.toMutableList())
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(oldPosition)
                        // Skipped before any search, when oldPage is still 0 and the current page
                        // is kept.
                        if (oldPage > 0) {
                            mPage = oldPage
                        }
                        findViewById<StateView>(R.id.stateview).showContent()
                    } else {
                        // Nothing was cached, for example when the first load returned no rows, so
                        // browsing restarts from page 1.
                        mPage = 1
                        getData()
                    }
                }
            }
        })
        (mSortView.findViewById<XEditText>(R.id.search_layout)).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Runs when no key event comes with the action, or on the key-down. A search
                // consumes the action, so the editor sends no Enter of its own to search again;
                // otherwise the default editor handling goes on.
                if ((null == event || event.action == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    searchValue = v.text.toString()
                    BaseActivity.hideKeyboard(mSortView.findViewById<XEditText>(R.id.search_layout))
                    // The page and position must be saved before mPage is reset to 1 below, or
                    // clearing the search could not return to them.
                    oldPosition = (findViewById<RecyclerView>(R.id.recycler).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    oldPage = mPage
                    mPage = 1
                    getData()
                    return true
                }
                return false;
            }
        })
    }

    override fun showContents(data: List<*>) {
        super.showContents(data)
        // Results of a search never overwrite the cached browsing list.
        if(searchValue.isEmpty()){
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun refreshSuccess(data: List<*>) {
        super.refreshSuccess(data)
        if(searchValue.isEmpty()){
            // A refresh replaces the cache, while load-more below appends to it; after two pages
            // of 10 rows, oldData holds 20 rows.
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun loadmoreComplete(data: List<*>) {
        super.loadmoreComplete(data)
        if(searchValue.isEmpty()){
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>, view: View, position: Int) {
        // Assumes the clicked position still has an item, because getItem's result is forced
        // non-null.
        MemberDetailsActivity.start(this@QuickCustomerActivity, adapter.getItem(position)!!.id)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>, view: View, position: Int) {
    }

    override fun getData() {
        HwsjApi.searchMembers(mPage, searchValue, false, mBaseRequestCallBack)
    }

    override fun initViewHolder(helper: BaseViewHolder, item: GivingMembersBean) {
        // A head image that is null or empty falls back to a default picture chosen by the sex
        // field.
        if (item.head_image != null && item.head_image != "") {
            helper.getView<ImageView>(R.id.head).loadImage(item.head_image.toString())
        } else {
            helper.setImageResource(R.id.head, if (item.sex == "男") R.mipmap.default_head_x else R.mipmap.default_head_y)
        }
        // The check view is hidden because this screen only opens details and does not select
        // rows.
        helper.setGone(R.id.check, false)
                .setText(R.id.name, item.name)
                .setText(R.id.phone, item.phone)
                .setText(R.id.wechatbind, if (item.bind_status == 1) "已绑定微信" else "未绑定微信")
                .setText(R.id.date, if (item.store_bind_time.isNullOrBlank()) "[未入店]" else CommonUtils.formatStrDate(item.store_bind_time, "yyyy-MM-dd") + "[入店]")
    }
}
