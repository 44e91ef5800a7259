/*
 * Shows a paged list of customer records fetched through HwsjApi.givingCouponMembers, with a
 * header bar of four popups for sort order, tag filters and property filters, plus a phone search
 * field. Every filter change sets mPage to 1 and calls getData, which sends the whole current
 * filter state at once. Results come back through the base-class overrides, which keep a copy of
 * the unsearched list in oldData so that clearing the search restores it without a request. Tag
 * and level options are requested once in initView, and the tag and property popups open only
 * after those requests succeed. EventBus registration in initView is paired with unregistration in
 * onDestroy.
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
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.GivingMembersBean
import com.ixvalor.iotdata_ms.pojo.SortLevelBean
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.ixvalor.iotdata_ms.pojo.UpdateTagEvent
import com.ixvalor.iotdata_ms.ui.widget.FilterPropertyPopup
import com.ixvalor.iotdata_ms.ui.widget.JoinSortPopup
import com.ixvalor.iotdata_ms.ui.widget.SortPopupView
import com.ixvalor.iotdata_ms.ui.widget.SortTagsPopup
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.rotate
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * List screen built on BaseRvActivity; the base class supplies mPage, mAdapter,
 * mBaseRequestCallBack and mSuccessMsg, and calls the item, content and load overrides below.
 */
class MyCustomerActivity : BaseRvActivity<GivingMembersBean>() {

    companion object {
        /**
         * Launches the screen with no extras; it needs no arguments to load.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, MyCustomerActivity::class.java))
        }
    }

    //头部筛选视图
    private lateinit var mSortView: View
    /**
     * Arrow of the popup opened last; it turns 0→180 on open and 180→360 in oPopupCallBack on
     * dismiss.
     */
    var clickedView: View? = null

    /**
     * Page number saved when a search starts, put back into mPage when the search text is cleared.
     */
    private var oldPage = 0

    /**
     * Last fully visible row saved when a search starts, scrolled back to when the search is
     * cleared.
     */
    private var oldPosition = 0

    /**
     * Copy of the unsearched list; it is updated only while searchValue is empty, so search
     * results never overwrite it.
     */
    private val oldData = mutableListOf<GivingMembersBean>()

    /**
     * Sort field and direction sent to the server; onCheck in the join-sort popup derives both
     * from the chosen option and sub-option.
     */
    var sort_key = 1 /// 排序字段

    private var sort_value = -1

    /**
     * Property filters set together by the filter popup's onDone and passed as they are to
     * getData.
     */
    private var sex = ""
    private var point = ""
    private var buy_number = ""
    private var level_ids = ""

    /**
     * Phone number being searched; it is set only when a search action fires and reset when the
     * field becomes empty.
     */
    private var searchValue = ""

    /**
     * Built on first use and anchored below mSortView, so the header must be inflated before any
     * popup is first read.
     */
    private val mSortPopup: SortPopupView by lazy {
        XPopup.Builder(this)
            .setPopupCallback(oPopupCallBack)
            .atView(mSortView)
            .asCustom(
                SortPopupView(
                    this
                )
            ) as SortPopupView
    }

    private val mFilterPropertyPopup: FilterPropertyPopup by lazy {
        (XPopup.Builder(this)
            .setPopupCallback(oPopupCallBack)
            .atView(mSortView)
            .asCustom(
                FilterPropertyPopup(
                    this
                )
            ) as FilterPropertyPopup).apply {
            // Stores all four property filters, then reloads from page 1 so that paging starts
            // over under the new filter.
            onDone = { sex, point, buyNumber, level_ids ->
                this@MyCustomerActivity.sex = sex
                this@MyCustomerActivity.point = point
                this@MyCustomerActivity.buy_number = buyNumber
                this@MyCustomerActivity.level_ids = level_ids
                mPage = 1
                getData()
            }
        }
    }

    /**
     * Its check callback is set in initClick on each tag_2 click, before the popup is shown.
     */
    private val mJoinSortPopup: JoinSortPopup by lazy {
        (XPopup.Builder(this)
            .setPopupCallback(oPopupCallBack)
            .atView(mSortView)
            .asCustom(
                JoinSortPopup(
                    this
                )
            ) as JoinSortPopup)
    }

    /**
     * Tag popup; confirm replaces mTagSet with the chosen tag ids and reloads, while clear only
     * empties mTagSet and does not request.
     */
    private val mSortTagPopup: SortTagsPopup by lazy {
        XPopup.Builder(this)
            .setPopupCallback(oPopupCallBack)
            .atView(mSortView)
            .asCustom(SortTagsPopup(this).apply {
                // mTagSet is cleared before addAll, so the set holds exactly the confirmed ids
                // with no leftovers.
                confirmCallback = {
                    mTagSet.clear()
                    mTagSet.addAll(it)
                    mPage = 1
                    getData()
                }
                clearCallback = {
                    mTagSet.clear()
                }
            }) as SortTagsPopup
    }

    /**
     * Loads tag options into the tag popup and unlocks tag_3 by setting isTagInitialized.
     */
    private val mGetTagCallback: RequestCallBack<List<SortTagBean.NormalTag>> by lazy {
        object : RequestCallBack<List<SortTagBean.NormalTag>>() {
            override fun onSuccess(entity: List<SortTagBean.NormalTag>?, message: String) {
                // The tags are parsed from the message string as a SortTagBean instead of from
                // entity, because both customTags and normalTags are needed.
                val obj = CommonUtils.getObjectFromStr(message, SortTagBean::class.java) as SortTagBean
                mSortTagPopup.setDatas(obj.customTags, obj.normalTags)
                isTagInitialized = true
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MyCustomerActivity)
            }
        }
    }

    /**
     * Loads level options into the filter popup and unlocks tag_4.
     */
    private val mLevelTag: RequestCallBack<List<SortLevelBean>> by lazy {
        object : RequestCallBack<List<SortLevelBean>>() {
            override fun onSuccess(entity: List<SortLevelBean>?, message: String) {
                // A null entity leaves isLevelInitialized false, so tag_4 keeps showing the wait
                // toast.
                entity?.run {
                    isLevelInitialized = true
                    mFilterPropertyPopup.setDatas(entity)
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MyCustomerActivity)
            }
        }
    }
    /**
     * Shared by all four popups, so one dismiss handler turns back whichever arrow clickedView
     * points to.
     */
    private val oPopupCallBack: SimpleCallback by lazy {
        object : SimpleCallback() {
            override fun onDismiss(popupView: BasePopupView?) {
                clickedView?.also {
                    it.rotate(180f, 360f)
                }
            }

            /**
             * Returning false does not consume the back press.
             */
            override fun onBackPressed(popupView: BasePopupView?): Boolean {
                return false
            }
        }
    }
    /**
     * Gates tag_4 and tag_3 until their option requests succeed; neither flag is ever reset.
     */
    var isLevelInitialized = false
    var isTagInitialized = false

    /**
     * Binds one customer row; when head_image is null or empty, a default avatar is picked by
     * comparing sex with a fixed string.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: GivingMembersBean) {
        if (item.head_image != null && item.head_image != "") {
            helper.getView<ImageView>(R.id.head).loadImage(item.head_image.toString())
        } else {
            helper.setImageResource(
                R.id.head, if (item.sex == "男") {
                    R.mipmap.default_head_x
                } else R.mipmap.default_head_y
            )
        }
        // The check view is always hidden here, since this list has no selection.
        helper.setGone(R.id.check, false)
        // The date column shows store_bind_time formatted as yyyy-MM-dd followed by a suffix, or a
        // fixed label when that time is null or blank.
        helper.setText(com.ixvalor.iotdata_durex.R.id.name, item.name)
            .setText(R.id.phone, item.phone)
            .setText(R.id.wechatbind, if (item.bind_status == 1) "已绑定微信" else "未绑定微信")
            .setText(
                com.ixvalor.iotdata_durex.R.id.date, if (item.store_bind_time == null
                    || item.store_bind_time!!.isBlank()
                ) {
                    "[未入店]"
                } else {
                    "${
                        CommonUtils.formatStrDate(
                            item.store_bind_time,
                            "yyyy-MM-dd"
                        )
                    }[入店]"
                }
            )

    }

    /**
     * Opens the member's detail screen using the tapped row's id.
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val item = adapter.getItem(position) as GivingMembersBean
        MemberDetailsActivity.start(this, item.id)
    }

    override fun initRvSetting() {
    }

    override fun getItemLayout(): Int {
        return R.layout.item_online_giving;
    }

    override fun getTitleText(): String {
        return "我的顾客"
    }

    /**
     * Wires the title bar, header, popups and search field; the super call runs first so the base
     * layout exists for the findViewById calls.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        findViewById<TitleBar>(R.id.titlebar).setRightText("+新增会员")
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                // The add-member button checks the F0007 permission on every click and shows a
                // toast instead of navigating when it is missing.
                if (!CommonUtils.hasOperatePermission("F0007")) {
                    T.show(
                        this@MyCustomerActivity,
                        "无此操作权限", 2
                    )
                } else {
                    AddMembersActivity.start(this@MyCustomerActivity, null)
                }
            }
        })
        // Both option requests start here, before the header exists; their callbacks build popups
        // that read mSortView.
        getTag()
        // The header is added to base_rv_container_layout at match-parent width and is then passed
        // to addLayout with ADD_TO_TOP.
        mSortView = View.inflate(this, R.layout.item_mycustomer_header, null)
        addLayout(mSortView.apply {
            this@MyCustomerActivity.findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(
                this,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }, ADD_TO_TOP)
        // Must run after mSortView is assigned, because the click targets are looked up inside it.
        initClick()
        (mSortView.findViewById<View>(com.ixvalor.iotdata_durex.R.id.search_layout) as XEditText).apply {
            hint = "搜索手机号"
            // The search field is shown only with the F0006 permission.
            if (CommonUtils.hasOperatePermission("F0006")) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            onXTextChangeListener = object : XEditText.OnXTextChangeListener {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Only an empty field acts here; other edits wait for the search action.
                    if (s!!.isEmpty()) {
                        searchValue = ""
                        // When there is a copy, the list, scroll position and page come back
                        // without a request; without one, page 1 is fetched again.
                        if (oldData.isNotEmpty()) {
                            mAdapter.setNewData(oldData.toMutableList())
                            this@MyCustomerActivity.findViewById<RecyclerView>(R.id.recycler).scrollToPosition(
                                oldPosition
                            )
                            // For example, with three pages loaded oldPage is 3, so after
                            // clearing, mPage is set back to 3 for the next load-more.
                            if (oldPage > 0) {
                                mPage = oldPage
                            }
                            this@MyCustomerActivity.findViewById<StateView>(R.id.stateview).showContent()
                        } else {
                            mPage = 1
                            getData()
                        }
                    }
                }
            }
        }
        mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Actions with no key event, or the key-down of a key event, trigger the search.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                            searchValue = v.text.toString()
                            hideKeyboard(mSortView.findViewById<View>(com.ixvalor.iotdata_durex.R.id.search_layout))
                            // The scroll position and page are saved before mPage is reset, so
                            // that clearing the search can return to them.
                            oldPosition =
                                (findViewById<RecyclerView>(R.id.recycler).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                            oldPage = mPage
                            mPage = 1
                            getData()
                            // Consumed, so the same press is not searched again as an Enter key.
                            return true
                        }
                    }
                    // Other actions return false, which leaves the default editor action handling in
                    // place.
                    return false
                }

            })
    }

    /**
     * On first load, the unsearched copy is replaced and mSuccessMsg is appended to the title in
     * parentheses.
     */
    override fun showContents(data: List<*>) {
        super.showContents(data)
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
        if (mSuccessMsg.isNotEmpty()) {
            findViewById<TitleBar>(R.id.titlebar).title = "我的顾客($mSuccessMsg)"
        }
    }

    /**
     * A pull-to-refresh also replaces the unsearched copy, unless a search is active.
     */
    override fun refreshSuccess(data: List<*>) {
        super.refreshSuccess(data)
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun loadmoreComplete(data: List<*>) {
        super.loadmoreComplete(data)
        // Loaded-more pages are appended to the snapshot only while no search is active.
        if (searchValue.isEmpty()) {
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }

    /**
     * Each header tab toggles its popup: a second tap dismisses it and returns early, leaving the
     * arrow to the dismiss callback.
     */
    private fun initClick() {
        mSortView.findViewById<View>(R.id.tag_1).click {
            if (mSortPopup.isShow) {
                mSortPopup.dismiss()
                return@click
            }
            clickedView = findViewById<ImageView>(R.id.tag_1_arrow)
            clickedView?.also {
                it.rotate(0f, 180f)
            }
            mSortPopup.show()
        }
        mSortView.findViewById<View>(R.id.tag_2).click {
            // p is the option index and i its sub-choice; sort_key is p+1, and direction is
            // inverted only for the first option: p=0,i=1 gives key 1, value 1, while p=2,i=1
            // gives key 3, value -1.
            mJoinSortPopup.mCheckCallBack = { p, i ->
                mJoinSortPopup.mAdapter!!.data.forEachIndexed { index, optionModel ->
                    if (p != index) {
                        // Only the chosen option stays selected and keeps its sub-choice in
                        // selectedIntex, so the popup shows one active sort.
                        optionModel.isSelected = false
                    } else {
                        optionModel.isSelected = true
                        optionModel.selectedIntex = i
                    }
                }
                sort_key = p + 1
                sort_value = if (sort_key == 1) {
                    if (i != 0) 1 else -1
                } else {
                    if (i == 0) 1 else -1
                }

                mSortView.findViewById<TextView>(R.id.tag_2_text).text =
                    mJoinSortPopup.mAdapter!!.data[p].label
                mJoinSortPopup.mAdapter!!.notifyDataSetChanged()
                mPage = 1
                getData()
            }
            if (mJoinSortPopup.isShow) {
                mJoinSortPopup.dismiss()
                return@click
            }
            clickedView = findViewById<ImageView>(R.id.tag_2_arrow)
            clickedView?.also {
                it.rotate(0f, 180f)
            }
            mJoinSortPopup.show()
        }

        mSortView.findViewById<View>(R.id.tag_3).click {
            // Until the tag request succeeds, the tap shows a wait toast instead of an empty
            // popup.
            if (isTagInitialized) {
                if (mSortTagPopup.isShow) {
                    mSortTagPopup.dismiss()
                    return@click
                }
                clickedView = findViewById<ImageView>(R.id.tag_3_arrow)
                clickedView?.also {
                    it.rotate(0f, 180f)
                }
                mSortTagPopup.show()
            } else {
                T.show(
                    this, "正在初始化标签,请稍后", 2);
            }
        }
        mSortView.findViewById<View>(R.id.tag_4).click {
            if (isLevelInitialized) {
                if (mFilterPropertyPopup.isShow) {
                    mFilterPropertyPopup.dismiss()
                    return@click
                }
                clickedView = findViewById<ImageView>(R.id.tag_4_arrow)
                clickedView?.also {
                    it.rotate(0f, 180f)
                }
                mFilterPropertyPopup.show()
            } else {
                T.show(
                    this, "正在初始化标签,请稍后", 2);
            }
        }
    }

    /**
     * Keeps the tag popup's custom tags in step with tag edits made elsewhere and posted on
     * EventBus.
     */
    @Subscribe
    fun updateTag(updateTagEvent: UpdateTagEvent) {
        val model = updateTagEvent.model
        if (updateTagEvent.isDelete) {
            // A deleted tag is also dropped from mTagSet, so later requests stop sending its id.
            mSortTagPopup.mCustomAdapter.data.removeAll { it.id == model.id }
            mSortTagPopup.mCustomAdapter.notifyDataSetChanged()
            mTagSet.remove(model.id)
        } else {
            // Added tags go only into the popup's list; mTagSet is untouched until the user
            // confirms.
            mSortTagPopup.mCustomAdapter.addData(model)
        }
    }

    private fun getTag() {
        HwsjApi.getSortTag(mGetTagCallback)
        HwsjApi.getLevelTag(mLevelTag)
    }

    /**
     * Sends every filter, the tag set and the search text with the current page; the response goes
     * to mBaseRequestCallBack and then to the overrides above.
     */
    override fun getData() {
        HwsjApi.givingCouponMembers(
            mPage,
            mBaseRequestCallBack,
            sort_key,
            sort_value,
            level_ids,
            buy_number,
            point,
            sex, mTagSet, searchValue
        )
    }

    /**
     * Ids of the confirmed tag filters, changed by the tag popup's callbacks and by updateTag.
     */
    internal val mTagSet: MutableSet<Int> = mutableSetOf()

    /**
     * Unregisters from EventBus and cancels both option requests, so their callbacks stop touching
     * popups after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mGetTagCallback.cancelRequest()
        mLevelTag.cancelRequest()
    }
}
