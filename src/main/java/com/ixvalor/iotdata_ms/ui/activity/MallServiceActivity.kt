/*
 * Shows a grid of mall-service tiles built from the user's permissions and routes each tap to the
 * matching screen, prompt or account check. Tiles come from the nested items under the "C06000"
 * permission entry in Constants.user, with icons looked up in permissionMap. Tapping a tile
 * dispatches on its id: some branches first check mall binding through CommonUtils or
 * Constants.mallToken, one checks Constants.user.isAgent, and two start network checks. Those
 * checks are checkAccount and checkAccountInfo; each shows a progress dialog in onStart and hides
 * it on both success and error before navigating or reporting.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.MsgException
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AccountInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.WorkItem
import com.ixvalor.iotdata_ms.ui.adapter.WorkAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.openaccount.AccountChooseActivity
import com.ixvalor.iotdata_ms.ui.openaccount.AccountStatusActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_mall_service.*
import java.util.HashMap

class MallServiceActivity : BaseActivity() {


    override val contentViewLayout: Int = R.layout.activity_mall_service
    /**
     * Icon for each known tile code; built on first use and only read when tiles are created.
     */
    private val permissionMap by lazy {
        HashMap<String, Int>().apply {
            put("C04011", R.mipmap.sqsc)
            put("C04012", R.mipmap.scgl)
            put("C04013", R.mipmap.shkh)
            put("C04014", R.mipmap.shtx)
            put("C04015", R.mipmap.quanyizx)
        }
    }

    override fun initView() {
        super.initView()
    }


    override fun initContent() {
        super.initContent()
        val workList =
                arrayListOf<WorkItem>()
        // Only the "C06000" entry is expanded, and a child counts only when its scope is non-zero.
        // A null permissions list leaves workList empty. Children whose code is not in
        // permissionMap get the R.mipmap.sqsc icon.
        Constants.user.permissions?.forEach {
            if ("C06000" == it.code) {
                it.data.forEach {
                    if (it.scope != 0) {
                        workList.add(
                                WorkItem(
                                        id = it.code,
                                        name = it.name,
                                        icon = permissionMap[it.code] ?: R.mipmap.sqsc
                                )
                        )
                    }
                }
            }
        }
        val workAdapter = WorkAdapter()
        recyclerView.apply {
            vertical(spanCount = 4)
            // Nested scrolling is off and the item animator is removed, so the grid scrolls with
            // its parent and updates without animation.
            isNestedScrollingEnabled = false
            itemAnimator = null
            adapter = workAdapter
        }
        workAdapter.setNewData(workList)
        // With no qualifying tiles, the adapter is still set with the empty list, and statusView
        // shows the empty-state message over the grid.
        if (workList.isEmpty()) {
            statusView.showEmpty("暂无相关权限")
        }
        workAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as WorkItem
            // Ids not matched by any branch do nothing on tap. "D04002" shares the "C04012"
            // handler but has no permissionMap entry, so its tile would use the fallback icon.
            when (item.id) {
                //申请上商城
                "C04011" -> {
                    val onlineMallType = CommonUtils.getOnlineMallType()
                    // Null or blank mall type means no mall is bound, so a toast replaces the
                    // dialog. Otherwise the user must confirm before OnlineMallApplyActivity
                    // opens.
                    if (onlineMallType.isNullOrBlank()){
                        T.show(this@MallServiceActivity,"当前品牌未绑定星桥微商城，请在绑定后重启星桥App进行尝试", 2)
                    }else{
                        XPopup.Builder(this@MallServiceActivity)
                            .asConfirm(
                                "提示",
                                "星桥官方提供的线上商城，在门店有效期内不收取额外费用，申请成功后可管理商品，在图文视频及直播中添加门店商品进行线上售卖",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        IntentUtils.skipActivity(this@MallServiceActivity, OnlineMallApplyActivity::class.java)
                                    }
                                }).show()
                    }
                }
                //商品管理
                "C04012","D04002" -> {
                    val onlineMallType = CommonUtils.getOnlineMallType()
                    if (onlineMallType.isNullOrBlank()){
                        T.show(this@MallServiceActivity,"当前品牌未绑定星桥微商城，请在绑定后重启星桥App进行尝试", 2)
                    }else{
                        IntentUtils.skipActivity(this@MallServiceActivity,MallManageActivity::class.java)
                    }
                }
                //商户开户
                "C04013" -> {
                    checkAccountInfo()
                }
                "C04014" -> {
                    // This branch tests Constants.mallToken instead of the mall type. Its confirm
                    // listener is empty, so confirming only closes the dialog.
                    if (Constants.mallToken.isBlank()) {
                        XPopup.Builder(this@MallServiceActivity)
                                .asConfirm(
                                        "提示",
                                        "当前品牌未绑定星桥微商城，请在绑定后重试",
                                        object : OnConfirmListener {
                                            override fun onConfirm() {

                                            }
                                        }).show()
                    } else {
                        checkAccount()
                    }
                }
                "C04015"->{
                    // Only agents may open the distribution center; other users get a toast.
                    if (Constants.user.isAgent){
                        DistributionCenterActivity.start(this@MallServiceActivity)
                    }else{
                        T.show(this@MallServiceActivity,"暂无权限，请前往品牌小程序申请成为分销商", 2)
                    }
                }
            }
        }
    }

    /**
     * 系统开户
     */
    fun checkAccount() {
        // On success, user_type "2" opens MyWalletActivity with mode 1, and any other value,
        // including null, with mode 2. For example, "1" gives 2. A null entity shows a failure
        // toast.
        HwsjApi.getCheckAccount(object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog("查询中...")
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                if (entity != null) {
                    MyWalletActivity.start(
                            this@MallServiceActivity,
                            if (entity.user_type == "2") 1 else 2
                    )
                } else {
                    T.show(this@MallServiceActivity, "获取开户信息失败，请稍后重试", 2)
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                // The error is handled without the flag passed in checkAccountInfo, and a
                // not-yet-opened notice is then shown; confirming it does nothing further.
                handleThrowable(exception, this@MallServiceActivity, false)
                XPopup.Builder(this@MallServiceActivity)
                        .asConfirm(
                                "提示",
                                "您尚未开户或开户信息未完善，请先完成后再操作",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                    }
                                }).show()
            }
        })
    }

    /**
     * 查询开户信息
     */
    fun checkAccountInfo() {
        // Success with an entity opens AccountStatusActivity, with userType "2" mapped to 1 and
        // anything else to 2. A null entity only hides the dialog.
        HwsjApi.getAccountInfo(object : RequestCallBack<AccountInfo>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog("查询中...")
            }

            override fun onSuccess(entity: AccountInfo?, message: String) {
                hideProgressDialog()
                entity?.let {
                    //跳转详情页面
                    AccountStatusActivity.start(this@MallServiceActivity,if (it.userType=="2") 1 else 2,false)
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                if (exception is MsgException) {
                    // A MsgException with code "2002" or "3004", or a message containing the
                    // not-exist text, means no account exists yet. The user is then sent to
                    // AccountChooseActivity to fill one in.
                    if (exception.code == "2002" || exception.code == "3004" || (exception.message?.contains("不存在")
                                    == true)) {
                        //跳转用户信息填报页面
                        AccountChooseActivity.start(this@MallServiceActivity)
                        // Returning here skips handleThrowable, so these expected errors produce
                        // no error report.
                        return
                    }
                }
                handleThrowable(exception, this@MallServiceActivity, true)
            }

        })
    }

    companion object {
        /**
         * Starts this screen from any Context, with no extras.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, MallServiceActivity::class.java))
        }
    }
}
