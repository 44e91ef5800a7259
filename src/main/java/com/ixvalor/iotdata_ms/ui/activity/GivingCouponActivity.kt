/*
 * Shows a paged, searchable list of coupons on two tabs and lets the user give one away. A
 * recipient id passed in the intent makes the give button send the coupon directly. Without that
 * id, a bottom popup offers face-to-face giving by QR code or online giving. The tab listener, the
 * search field and the base class's load callbacks share per-tab caches (list, page number, scroll
 * position), so returning to a tab or clearing the search restores the cached page without a new
 * request. The load callbacks store data only when mSearchKeyword is empty, so search results
 * never enter the caches. Tapping a coupon body opens a detail fragment on the back stack, and the
 * tabs stay hidden until that stack is empty again.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiClient
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.GivingCouponListBean
import com.ixvalor.iotdata_ms.ui.dialog.GivingCouponBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.WechatCodePopup
import com.ixvalor.iotdata_ms.ui.fragment.VerificationFragment
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.gone
import com.ixvalor.iotdata_ms.utils.toSizeSpan
import com.ixvalor.iotdata_ms.utils.visible
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import com.ixvalor.iotdata_ms.pojo.event.SendCouponEvent

/**
 *
 * 赠出优惠券
 */
class GivingCouponActivity : BaseRvActivity<GivingCouponListBean>() {
    /**
     * Position in mAdapter.data of the coupon whose give button opened the bottom popup. Both
     * popup branches read it later, when the user picks an option.
     */
    var mClickIndex: Int = 0 //点击的索引，默认0
    /**
     * Last completely visible item of each tab, saved when the user leaves that tab and used to
     * scroll back on return.
     */
    private var mInValidPosition: Int = 0
    private var mValidPosition: Int = 0
    /**
     * Always 1 or 2 (tab position plus one). It is sent as the list type in getData and as the
     * channel in senCoupon, and tab 2 rows refuse face-to-face giving.
     */
    var mCurrentTab = 1 //当前tab
    /**
     * Read from the "uid" extra, with -1 when absent. Any value above 0 makes the give button send
     * directly instead of opening the popup.
     */
    var mId = -1 //赠送给xx的id
    /**
     * Page numbers cached per tab and copied back into mPage when a cached list is reused, so
     * load-more continues from the right page.
     */
    private var mValidIndex: Int = 1
    private var mInValidIndex: Int = 1
    /**
     * An empty keyword means an unfiltered list, and only unfiltered loads are cached.
     */
    private var mSearchKeyword = ""

    /**
     * Title of the coupon being sent directly, carried into the SendCouponEvent on success.
     */
    var mCouponName = ""
    /**
     * Per-tab caches. The adapter is given copies made with toMutableList, so adapter changes do
     * not alter these lists.
     */
    private var mValidList: MutableList<GivingCouponListBean> = mutableListOf()
    private var mInValidList: MutableList<GivingCouponListBean> = mutableListOf()

    /**
     * Callback for a direct send. It shows progress on start. On success it hides progress, posts
     * the recipient id and coupon title, and closes the screen. On error it hides progress and
     * passes the throwable to handleThrowable.
     */
    private val senCouponCallback: RequestCallBack<String> by lazy {
        object : RequestCallBack<String>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(entity: String?, message: String) {
                T.show(this@GivingCouponActivity, message, 1)
                hideProgressDialog()
                // The event is posted before finish so other screens learn which coupon went to
                // which id.
                EventBus.getDefault().post(
                    SendCouponEvent(
                        mId,
                        mCouponName
                    )
                )
                finish()
            }


            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@GivingCouponActivity)
            }

        }
    }

    //赠出方式弹窗
    val mBottomPopup: GivingCouponBottomPopup by lazy {
        GivingCouponBottomPopup(this).apply {

            // Receives the id of the clicked option. send_dm means face-to-face giving, and any
            // other id means online giving.
            onClick = {

                if (it == com.ixvalor.iotdata_durex.R.id.send_dm) {
                    //当面赠送
                    if (mCurrentTab != 2) {
                        //商城券不支持
                        var disposable: Disposable? = null
                        XPopup.Builder(this@GivingCouponActivity)
                            .setPopupCallback(object : SimpleCallback() {
                                override fun onDismiss(popupView: BasePopupView?) {
                                    disposable?.run {
                                        if (!isDisposed) {
                                            dispose()
                                        }
                                    }

                                }

                                // Before the QR popup appears, this sets its title and fetches the
                                // code for the coupon at mClickIndex, using the user's token and
                                // store id. The raw response body string goes to loadImg on the
                                // main thread.
                                override fun beforeShow(popupView: BasePopupView?) {
                                    mWeChatCodePopup.setTitle(mAdapter.data[mClickIndex].title)
                                    disposable = ApiClient.setNeedConverter(false).mService.couponWechatCode(
                                        mAdapter.data[mClickIndex].id.toString(),
                                        CommonUtils.getToken(),
                                        Constants.user.current_user_store_role.store_id
                                    )
                                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                                            mWeChatCodePopup.loadImg(it.body()!!.string())
                                        }, Consumer {
                                            it.handleThrowable(this@GivingCouponActivity)
                                        })
                                }

                                // Once the QR popup is showing, the bottom popup is closed so only
                                // one popup stays open.
                                override fun onShow(popupView: BasePopupView?) {
                                    mBottomPopup.dismiss()
                                }

                                override fun onBackPressed(popupView: BasePopupView?): Boolean {

                                    return (true)
                                }

                            })
                            .asCustom(mWeChatCodePopup)
                            .show()
                    } else {
                        T.show(this@GivingCouponActivity, "商城券暂不支持当面赠送", 2)
                    }

                } else {
                    // Online giving opens another screen with the coupon id and current tab, then
                    // dismisses this popup after 500 ms.
                    GivingCouponOnlineActivity.start(
                        this@GivingCouponActivity,
                        mAdapter.data[mClickIndex].id,
                        mCurrentTab
                    )
                    delayDismiss(500L)
                }
            }
        }
    }

    //微信赠出绑定二维码弹窗
    val mWeChatCodePopup: WechatCodePopup by lazy {
        WechatCodePopup(this)
    }

    companion object {

        /**
         * A uid of -1, the default, means no fixed recipient, so each give goes through the bottom
         * popup.
         */
        fun start(c: Context, uid: Int = -1) {
            c.startActivity(Intent(c, GivingCouponActivity::class.java).putExtra("uid", uid))
        }
    }

    /**
     * Appends an unfiltered page to the cache of the current tab and records its page number.
     */
    override fun loadmoreComplete(data: List<*>) {
        // The super call runs first so the base list updates. A page loaded during a search is
        // then left out of the caches.
        super.loadmoreComplete(data)
        if (mSearchKeyword.isNotEmpty()) return
        if (mCurrentTab == 1) {
            mValidIndex = mPage
            mValidList.addAll(data as MutableList<GivingCouponListBean>)
        } else {
            mInValidIndex = mPage
            mInValidList.addAll(data as MutableList<GivingCouponListBean>)
        }
    }

    /**
     * A first page replaces the current tab's cache rather than appending to it, and the cached
     * page number restarts from mPage.
     */
    override fun showContents(data: List<*>) {
        super.showContents(data)
        if (mSearchKeyword.isEmpty()) {
            if (mCurrentTab == 1) {
                mValidIndex = mPage
                mValidList.clear()
                mValidList.addAll(data as MutableList<GivingCouponListBean>)
            } else {
                mInValidIndex = mPage
                mInValidList.clear()
                mInValidList.addAll(data as MutableList<GivingCouponListBean>)
            }
        }

    }

    /**
     * Same handling as showContents: an unfiltered refresh replaces the current tab's cache and
     * page number.
     */
    override fun refreshSuccess(data: List<*>) {
        super.refreshSuccess(data)
        if (mSearchKeyword.isEmpty()) {
            if (mCurrentTab == 1) {
                mValidIndex = mPage
                mValidList.clear()
                mValidList.addAll(data as MutableList<GivingCouponListBean>)
            } else {
                mInValidIndex = mPage
                mInValidList.clear()
                mInValidList.addAll(data as MutableList<GivingCouponListBean>)
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner when a request is cancelled, such as by a tab switch.
     */
    override fun onRequestCancel() {
        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        }
    }

    /**
     * A transparent divider with zero height, so rows show no separator.
     */
    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
    }

    override fun initView() {
        super.initView()
        // The recipient id must be read here, before any give button can be tapped.
        mId = intent.getIntExtra("uid", -1)
        findViewById<TitleBar>(R.id.titlebar).showBottomLine(false)
        // The tab strip is inflated and placed in the title bar with 45 dp side margins.
        val tab: TabLayout = View.inflate(this, R.layout.item_givingcoupon_header, null) as TabLayout
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.setMargins(CommonUtils.dp2px(45f), 0, CommonUtils.dp2px(45f), 0)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tab.setTabIndicatorFullWidth(true)
        findViewById<TitleBar>(R.id.titlebar).addView(tab, params)
        val searchView: View = View.inflate(this, R.layout.item_couponsearch, null)
        // The search view is inserted at index 3 of the container and also registered through
        // addLayout with ADD_TO_TOP.
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(searchView, 3)
        addLayout(searchView, ADD_TO_TOP)
        val etSearch = searchView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
        etSearch.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // Only clearing the text acts here, because typing does not search until an editor
                // action. Clearing restores the current tab's cached list, scroll position and
                // page, or reloads page 1 if that tab has no cache yet.
                if (s!!.isEmpty()) {
                    mSearchKeyword = ""
                    if (mCurrentTab == 1) {
                        //有效
                        if (!mValidList.isEmpty()) {
                            mAdapter.setNewData(mValidList.toMutableList())
                            findViewById<RecyclerView>(R.id.recycler).scrollToPosition(mValidPosition)
                            mPage = mValidIndex
                            findViewById<StateView>(R.id.stateview).showContent()
                        } else {
                            mPage = 1
                            getData()
                        }
                    } else {
                        //失效
                        if (!mInValidList.isEmpty()) {
                            mAdapter.setNewData(mInValidList.toMutableList())
                            findViewById<RecyclerView>(R.id.recycler).scrollToPosition(mInValidPosition)
                            mPage = mInValidIndex
                            findViewById<StateView>(R.id.stateview).showContent()
                        } else {
                            mPage = 1
                            getData()
                        }
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Acts when no KeyEvent comes with the action, or on the key-down, and consumes what
                // it acts on. Returning false leaves the default editor handling in place.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The keyword is taken from the field and the page is reset to 1, so the
                        // results replace the list. Because the keyword is no longer empty, these
                        // results stay out of the caches.
                        mSearchKeyword = v!!.text.toString()
                        hideKeyboard(searchView)
                        mPage = 1
                        getData()
                        return true
                    }
                }
                return false
            }

        })
        tab.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(p0: TabLayout.Tab?) {


            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // A pending request is cancelled first so that a late response for the old tab
                // cannot fill the new tab's list. mCurrentTab then changes before any getData call
                // uses it.
                mBaseRequestCallBack.cancelRequest()
                mCurrentTab = p0!!.position + 1
                if (mCurrentTab == 1) {
                    // The scroll position of the tab being left is saved. For example, leaving tab
                    // 2 with item 7 as the last fully visible row stores 7, and returning to tab 2
                    // scrolls back to 7.
                    mInValidPosition =
                        (findViewById<RecyclerView>(R.id.recycler).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    if (!mValidList.isEmpty()) {
                        mPage = mValidIndex
                        mAdapter.setNewData(mValidList.toMutableList())
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(mValidPosition)
                        findViewById<StateView>(R.id.stateview).showContent()
                    } else {
                        mPage = 1
                        getData()
                    }
                } else {
                    mValidPosition =
                        (findViewById<RecyclerView>(R.id.recycler).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    if (!mInValidList.isEmpty()) {
                        mPage = mInValidIndex
                        mAdapter.setNewData(mInValidList.toMutableList())
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(mInValidPosition)
                        findViewById<StateView>(R.id.stateview).showContent()
                    } else {
                        // With no cache for tab 2, the list scrolls to the top before page 1
                        // loads.
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
                        mPage = 1
                        getData()
                    }
                }
            }

        })

        // The tabs are visible only while no detail fragment is on the back stack. Otherwise the
        // title bar shows a detail title instead.
        supportFragmentManager.addOnBackStackChangedListener {

            if (supportFragmentManager.backStackEntryCount == 0) {
                tab.visible()
            } else {
                findViewById<TitleBar>(R.id.titlebar).setTitle("优惠券详情")
                tab.gone()
            }
        }
        findViewById<TitleBar>(R.id.titlebar).setOnLeftClickListener(object : TitleBar.OnLeftClickListener {
            override fun onClick(v: View) {
                // The left title button closes an open detail fragment first and closes the screen
                // only when none is open.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStackImmediate()
                } else {
                    finish()
                }
            }

        })
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<GivingCouponListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        //点赠送
        if (view.id == R.id.giving) {
            // With a recipient id, the coupon is sent to that single id at once. Without one, the
            // user chooses the method in the popup.
            if (mId > 0) {
                adapter.data[position].run {
                    mCouponName = adapter.data[position].title
                    HwsjApi.senCoupon(
                        id,
                        intArrayOf(mId),
                        senCouponCallback,
                        0,
                        channel = mCurrentTab
                    )
                }
            } else {
                // mClickIndex is set right after show. The popup reads it only on a later option
                // click, so the order here does not matter.
                XPopup.Builder(this).asCustom(mBottomPopup).show()
                mClickIndex = position
            }


        } else {
            // Any other registered child click, such as the ticket body, opens the coupon details.
            adapter.data[position].run {
                queryCouponInfo(this)
            }
        }
    }


    override fun getData() {
        // Loads the current tab's page, filtered by the keyword when it is not empty. Results
        // arrive through the base callbacks above.
        HwsjApi.queryGivingCouponList(mCurrentTab, mPage, mBaseRequestCallBack, mSearchKeyword)
    }

    /**
     * The coupon is serialized to JSON under "data" for VerificationFragment. The fragment
     * replaces the container content and is added to the back stack, which triggers the tab hiding
     * in initView. commitAllowingStateLoss lets the commit go through even after state is saved,
     * at the risk of losing it on restore.
     */
    private fun queryCouponInfo(entity: GivingCouponListBean) {
        val bundle = Bundle().apply {
            putString("data", CommonUtils.getJsonStr(entity))
        }
        val verificationFragment = VerificationFragment()
        verificationFragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
            .setCustomAnimations(
                R.anim.push_bottom_in,
                0,
                0,
                R.anim.push_bottom_out
            ).replace(com.ixvalor.iotdata_durex.R.id.base_rv_container_layout, verificationFragment)
            .commitAllowingStateLoss()
    }

    override fun initViewHolder(helper: BaseViewHolder, item: GivingCouponListBean) {
        // The coupon value starts as its plain string form, and each branch below adds the type's
        // symbol and sizes.
        val value = StringBuilder("${item.value}")
        val imgRes: Int
        // The value text is styled by coupon type. For example, type 1 turns 50 into "¥50", with
        // the "¥" at 0.7 and the rest at 1.2. Type 2 turns 8.5 into "8.5折", with "8.5" at 1.2 and
        // "折" at 0.8.
        val mContent = when (item.coupon_type) {
            1 -> {
                //代金券
                imgRes = R.mipmap.ic_dai
                value.insert(0, "¥")
                value.toString().toSizeSpan(0..1, .7f)
                    .toSizeSpan(1..value.length, 1.2f)
            }
            2 -> {
                //折扣券
                imgRes = R.mipmap.ic_zhe
                value.append("折")
                value.toString().toSizeSpan(value.length - 1..value.length, .8f)
                    .toSizeSpan(0..value.length - 1, 1.2f)

            }
            else -> {
                //兑换券
                imgRes = R.mipmap.ic_dui

                // An empty value gets no size span and is shown as a plain SpannableString.
                if (value.isNotEmpty()) {
                    value.toString().toSizeSpan(value.indices, 1f)
                } else {
                    SpannableString(value)
                }
            }
        }
        // The remaining count and the detail text appear on two lines.
        val mRemainCount = "剩余:${item.surplus}" + "\n" + item.detail
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvContent, mContent)
            .setText(com.ixvalor.iotdata_durex.R.id.tvRules, item.threshold)
            .setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.title)
            .setText(com.ixvalor.iotdata_durex.R.id.tvTime, item.effective_time)
            .setText(R.id.tvRemainCount, mRemainCount)
            .setImageResource(com.ixvalor.iotdata_durex.R.id.ivTicketType, imgRes)
            .setGone(com.ixvalor.iotdata_durex.R.id.invalid_img, false)
            .setGone(R.id.line, true)
            .setGone(R.id.giving, true)
        // The ticket image is tinted with the coupon's colour string. Color.parseColor throws
        // IllegalArgumentException on an unparseable value.
        helper.getView<ImageView>(R.id.ivTicketColor)
            .setColorFilter(Color.parseColor(item.color))
        // Tab 2 rows get one type badge and tab 1 rows another.
        if (mCurrentTab == 2) {
            helper.setImageResource(R.id.couponType, R.mipmap.shangchengquan)
        } else {
            helper.setImageResource(R.id.couponType, R.mipmap.mendianquan)
        }


        // These ids must be registered so their clicks reach onItemChildClick.
        helper.addOnClickListener(R.id.giving)
        helper.addOnClickListener(R.id.clTicket)
    }

    override fun getItemLayout(): Int = R.layout.item_giving_coupon

    /**
     * Left empty: all row interaction goes through the child clicks registered in initViewHolder.
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter<GivingCouponListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    /**
     * The title is empty because the tab strip fills the title bar until a detail fragment sets a
     * title.
     */
    override fun getTitleText(): String = ""
}
