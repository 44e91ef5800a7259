/*
 * Shows a paged member list from HwsjApi and lets the user pick one member. When the user holds
 * the "F0006" operate permission, a phone search box is added, and its text becomes the filter for
 * each request. Tapping a row posts a MemberEvent over EventBus and closes the screen, so the
 * choice reaches whichever screen subscribes to that event. The activity registers with EventBus
 * in initView and unregisters in onDestroy, and a posted "addMember" string clears the search box.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.pojo.GivingMembersBean
import com.ixvalor.iotdata_ms.pojo.event.MemberEvent
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//会员列表
class OrderChooseMembers : BaseRvActivity<GivingMembersBean>() {

    private var etSearch: XEditText? = null
    /**
     * Holds the unfiltered rows: it is replaced on first load or refresh only while searchValue is
     * empty, and extended on every load-more.
     */
    private val oldData = mutableListOf<GivingMembersBean>()
    /**
     * Sent as the filter on every getData call; an empty value asks for the unfiltered list.
     */
    private var searchValue: String = ""
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // Without this permission etSearch stays null and searchValue stays empty, so every
        // request is unfiltered.
        if (CommonUtils.hasOperatePermission("F0006")) {
            val searchLayout = View.inflate(this, R.layout.item_couponsearch, null)
            findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
                .addView(searchLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addLayout(searchLayout, ADD_TO_TOP);
            etSearch = searchLayout.findViewById(com.ixvalor.iotdata_durex.R.id.search_layout)
            etSearch!!.hint = "搜索手机号"
            etSearch!!.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
                override fun afterTextChanged(s: Editable?) {
                    searchValue = s.toString()
                    // Example: "13" (two characters) makes no request, "138" reloads, and clearing
                    // the box reloads the full list.
                    if (searchValue.length > 2 || searchValue.isEmpty()) {
                        // Resetting mPage to 1 makes the request fetch the first page for the new
                        // filter.
                        mPage = 1
                        getData()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            etSearch!!.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Example: a 12-character entry only shows the toast and makes no request.
                    // Eleven or fewer characters reload page 1 with searchValue, which the text
                    // listener has already set.
                    if (etSearch!!.text.toString().length > 11) {
                        T.show(this@OrderChooseMembers, "请输入正确的手机号", 2)

                    } else {
                        mPage = 1
                        getData()
                    }
                    // Returning true consumes the search action; any other action returns false
                    // and keeps its default handling.
                    true
                } else {
                    false
                }
            }
            findViewById<StateView>(R.id.stateview).setEmptyResource(R.layout.choose_member_empty);
        }
    }

    @Subscribe
    fun addMember(event: String) {
        // Every String posted on the default bus reaches this subscriber, so only "addMember" is
        // acted on.
        if (event == "addMember") {
            etSearch?.setText("")
        }
    }

    override fun showEmpty() {
        val view = findViewById<StateView>(R.id.stateview).showEmpty().findViewById<TextView>(R.id.tvAddMember);
        // The empty view's tvAddMember button opens AddMembersActivity with no member passed.
        view.click {
            AddMembersActivity.start(this@OrderChooseMembers, null)//跳转到添加会员
        }
    }

    override fun showContents(data: List<*>) {
        super.showContents(data)
        // Only unfiltered results are copied into oldData, so a search does not overwrite it.
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun refreshSuccess(data: List<*>) {
        super.refreshSuccess(data)
        if (searchValue.isEmpty()) {
            oldData.clear()
            oldData.addAll(data as MutableList<GivingMembersBean>)
        }
    }

    override fun loadmoreComplete(data: List<*>) {
        super.loadmoreComplete(data)
        oldData.addAll(data as MutableList<GivingMembersBean>)
    }

    companion object {
        fun start(c: Context) {
            val intent = Intent(c, OrderChooseMembers::class.java)
            c.startActivity(intent)
        }
    }


    override fun initViewHolder(helper: BaseViewHolder, item: GivingMembersBean) {

        // A null or empty head_image falls back to a default avatar chosen by sex: "男" gives
        // default_head_x, and any other value gives default_head_y.
        if (item.head_image == null || item.head_image == "") {
            helper.setImageResource(
                R.id.head,
                if (item.sex == "男") R.mipmap.default_head_x else R.mipmap.default_head_y
            )
        } else {
            helper.getView<ImageView>(R.id.head).loadImage(item.head_image.toString())
        }
        helper.setGone(R.id.check, false)
        // The date column shows "[未入店]" when store_bind_time is blank; otherwise it shows the
        // yyyy-MM-dd date followed by "[入店]".
        helper.setText(com.ixvalor.iotdata_durex.R.id.name, item.name)  //姓名
                .setText(R.id.phone, item.phone)  //手机号
                .setText(R.id.wechatbind, if (item.bind_status == 1) "已绑定微信" else "未绑定微信")
                .setText(com.ixvalor.iotdata_durex.R.id.date, if (item.store_bind_time.isNullOrBlank()) "[未入店]" else CommonUtils.formatStrDate(item.store_bind_time, "yyyy-MM-dd") + "[入店]")  //入店时间
    }


    override fun onItemClick(adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>, view: View, position: Int) {

        // Reads the adapter's current list, so position indexes whatever rows are shown now;
        // is_member 1 is sent as true.
        val data = adapter.data[position]
        EventBus.getDefault().post(
            MemberEvent(
                data.id,
                data.name,
                data.discount,
                data.pocket,
                data.is_member == 1,
                data.birthday,
                data.phone
            )
        )
        // Closing right after posting returns the user to the screen that receives the chosen
        // member.
        finish()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<GivingMembersBean, BaseViewHolder>, view: View, position: Int) {
    }

    override fun getData() {
        // Passes the current page and searchValue, and the results come back through
        // mBaseRequestCallBack.
        HwsjApi.givingCouponMembers(mPage, mBaseRequestCallBack, value = searchValue)
    }


    public override fun initRvSetting() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters to balance the register in initView, so the bus stops delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun getItemLayout(): Int {
        return R.layout.item_online_giving
    }

    override fun getTitleText(): String {
        return "选择会员"
    }
}
