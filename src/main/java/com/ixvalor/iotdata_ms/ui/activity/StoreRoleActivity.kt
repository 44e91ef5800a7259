/*
 * Lets the user pick a role kind (store or management) from a vertical tab list, check one entry
 * in the list below it, and switch their current store on the server. The selected tab decides the
 * list: kind 1 fetches stores through HwsjApi.getStores into RoleAdapter via mRoleCallback, while
 * kind 2 shows one pre-checked "全部" entry with id 0. The title bar's right button sends the
 * checked entry's id to switchStore. On success, getUserInfo saves the refreshed User, closes the
 * screen and posts ChangeStoreEvent.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckedTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CurrUserStoreData
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.event.ChangeStoreEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.vertical

import kotlinx.android.synthetic.main.activity_store_role.*

import org.greenrobot.eventbus.EventBus

import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView
import q.rorbin.verticaltablayout.widget.TabView

class StoreRoleActivity : BaseActivity() {

    private lateinit var roleAdapter: RoleAdapter

    //角色类型1：门店、2：管理
    private var mKindList = mutableListOf<IdName>(IdName(1, "门店"), IdName(2, "管理"))

    //所选角色类型
    private var selectedPage = 1

    override val contentViewLayout: Int = R.layout.activity_store_role

    override fun initContent() {
        super.initContent()
        titlebar.setOnRightClickListener(object :TitleBar.OnRightClickListener{
            override fun onClick(view: View?) {
                // If no entry is checked, the default IdName stays here and its id is what gets
                // sent.
                var curSel = IdName()
                // The click handler keeps at most one entry checked, so taking the first checked
                // one is enough.
                for (value in roleAdapter.data){
                    if (value.isCheck) {
                        curSel = value
                        break
                    }
                }
                switchStore(selectedPage, curSel.id)
            }
        })
        initAdapter()
    }

    private fun initAdapter() {
        roleView.apply {
            setTabAdapter(object : TabAdapter {
                override fun getIcon(position: Int): ITabView.TabIcon? {
                    return ITabView.TabIcon.Builder().build()
                }

                override fun getBadge(position: Int): ITabView.TabBadge? {
                    return ITabView.TabBadge.Builder().build()
                }

                override fun getTitle(position: Int): ITabView.TabTitle? {
                    return ITabView.TabTitle.Builder()
                            .setContent(mKindList[position].name)
                            .setTextSize(18)
                            .setTextColor(Color.parseColor("#262626"), Color.parseColor("#666666"))
                            .build()
                }

                override fun getCount() = mKindList.size

                override fun getBackground(position: Int) = R.drawable.role_tab_selector
            })
            addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabView?, position: Int) {
                    // For example, tapping the second tab stores id 2, not position 1.
                    selectedPage = mKindList[position].id
                    if (selectedPage == 2) {
                        // Id 0 is pre-checked so the right button can submit the "all" choice
                        // without a tap.
                        val mInfos = mutableListOf<IdName>(IdName(0, "全部", true))
                        roleAdapter.setNewData(mInfos)
                    }
                    else {
                        // Switching back to the store tab fetches the store list again rather than
                        // reusing earlier data.
                        HwsjApi.getStores(mRoleCallback)
                    }
                }

                override fun onTabReselected(tab: TabView?, position: Int) {

                }
            })
        }
        storeView.vertical()
        roleAdapter = RoleAdapter(this)
        storeView.adapter = roleAdapter
        // Clears every flag before checking the clicked row, which keeps the list single-choice.
        // notifyDataSetChanged redraws all rows so the old check mark disappears.
        roleAdapter.setOnItemClickListener{adapter, view, position ->
            for (value in adapter.data) {
                (value as IdName).isCheck = false
            }
            (adapter.data[position] as IdName).isCheck = true
            adapter.notifyDataSetChanged()
        }
        // roleAdapter is assigned above this first fetch, so the callback can use it when the
        // response arrives.
        HwsjApi.getStores(mRoleCallback)
    }

    /**
     * Built on first use and shared by the startup fetch and every store-tab selection.
     */
    private val mRoleCallback by lazy {
        object : RequestCallBack<List<IdName>>() {
            override fun onSuccess(entity: List<IdName>?, message: String) {
                // The first store is pre-checked so a submit without a tap still has an id. A null
                // or empty result leaves nothing checked.
                if (!entity.isNullOrEmpty()) {
                    entity?.get(0)?.isCheck = true
                }
                roleAdapter.setNewData(entity)
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@StoreRoleActivity)
            }
        }
    }

    private fun switchStore(type: Int, store_id: Int) {
        // The progress dialog is hidden in both the success and the error branch.
        showProgressDialog()
        com.ixvalor.iotdata_ms.http.HwsjApi.switchUserStore(store_id, object : RequestCallBack<CurrUserStoreData>() {
            override fun onSuccess(entity: CurrUserStoreData?, message: String) {
                hideProgressDialog()
                T.show(this@StoreRoleActivity, "身份设置完成", 1)
                // The store switch is followed by a user reload so the saved user matches the new
                // store.
                getUserInfo()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@StoreRoleActivity, true)
            }
        })
    }

    private fun getUserInfo() {
        HwsjApi.getCurrUserInfo(object : RequestCallBack<User>() {
            // Shows a progress dialog again for this second request.
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: User?, message: String) {
                hideProgressDialog()
                // A null user leaves the screen open and posts no event.
                entity?.let {
                    Constants.user = it
                    // Saved as JSON under "loginUser" so the updated user survives a restart.
                    SpUtils.getInstance().put("loginUser", CommonUtils.getJsonStr(it)).commit()
                    finish()
                    // Listeners are told to reload for the new store after this screen finishes.
                    EventBus.getDefault().post(ChangeStoreEvent())
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@StoreRoleActivity)
            }
        })
    }

    class RoleAdapter(val c: Context) : BaseQuickAdapter<IdName, BaseViewHolder>(R.layout.item_check) {
        override fun convert(helper: BaseViewHolder, item: IdName?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item!!.name)
            val tv = helper.getView<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)
            // The row's check mark follows isCheck, so only the data flags need changing before a
            // redraw.
            tv.isChecked = item.isCheck
        }
    }
}
