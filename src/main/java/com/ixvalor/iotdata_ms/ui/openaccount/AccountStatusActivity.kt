/*
 * Shows the progress of opening an online mall and an account as four rows: mall, account, and two
 * certificate photos, each with a trailing status icon. initView reads type and isNewUser from the
 * intent and wires the row clicks. It then fetches either the mall status alone or, through
 * getData, the mall status, account info and certificate list. Those asynchronous callbacks set
 * isOpenMall and isOpened, which gate the clicks in order: mall first, then account data, then
 * photo uploads. EventBus events rerun getData, or mark the mall as applied and refresh the stored
 * user and mall token.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.content.Context
import android.content.Intent

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AccountInfo
import com.ixvalor.iotdata_ms.pojo.Cert
import com.ixvalor.iotdata_ms.pojo.CertListInfo
import com.ixvalor.iotdata_ms.pojo.OnlineMallData
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.event.CreateOnlineMall
import com.ixvalor.iotdata_ms.pojo.event.OpenAccountStatus
import com.ixvalor.iotdata_ms.ui.activity.OnlineMallApplyActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.click

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

import kotlinx.android.synthetic.main.activity_account_status.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AccountStatusActivity : BaseActivity() {
    /**
     * Multi-line text built in getData from the account info response and passed to
     * AccountInfoActivity. It stays empty until that call succeeds with a non-null businessInfo or
     * userInfo for the current type.
     */
    var accountInfo = ""
    override val contentViewLayout = R.layout.activity_account_status
    /**
     * Read from the intent. When true, initView skips getData and fetches only the mall status.
     */
    var isNewUser = false
    /**
     * initView treats 2 as business and anything else as personal, while getAccountStatus treats 1
     * as personal and anything else as business. A value such as 3 therefore gets personal labels
     * but the business certificate mapping.
     */
    var type = 1
    /**
     * Set true when the mall lookup reports an open mall or a CreateOnlineMall event arrives. Set
     * false when the lookup fails or reports no open mall. Every row click except the mall row
     * checks it first.
     */
    var isOpenMall = false
    /**
     * Set true only when getAccountInfo succeeds, even with a null body. It gates the photo rows
     * and decides which screen the account row opens. Nothing in this file sets it back to false.
     */
    var isOpened = false
    companion object {
        /**
         * type selects business (2) or personal (any other value). isNewUser decides whether
         * existing account data is loaded.
         */
        fun start(c: Context, type: Int, isNewUser: Boolean) {
            c.startActivity(
                Intent(c, AccountStatusActivity::class.java).putExtra("type", type).putExtra(
                    "isNewUser",
                    isNewUser
                )
            )
        }
    }

    override fun initView() {
        super.initView()
        // A missing extra defaults to 1, which initView shows as personal.
        type = intent.getIntExtra("type", 1)
        if (type == 2) {
            titlebar.setTitle("企业开户")
            cardStatus.text = "法人身份证照片"
            otherStatus.text = "营业执照照片"
        }else{
            cardStatus.text = "身份证照片"
            otherStatus.text = "手持身份证照片"
            titlebar.setTitle("个人开户")
        }
        isNewUser = intent.getBooleanExtra("isNewUser", false)
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers receive
        // events only during that span.
        EventBus.getDefault().register(this)
        // The mall row has no gate; confirming the dialog opens OnlineMallApplyActivity.
        mallStatus.click {
            XPopup.Builder(this).asConfirm(
                "提示",
                "示例平台官方提供的线上商城，在门店有效期内不收取额外费用，申请成功后可管理商品，在图文视频及直播中添加门店商品进行线上售卖",
                OnConfirmListener {
                    OnlineMallApplyActivity.start(this)
                }
            ).show()
        }
        // Without an open mall this only shows a toast. With one, a loaded account opens
        // AccountInfoActivity with the accountInfo text; otherwise OpenAccountActivity starts a
        // new account for the same type.
        accountStatus.click {
            if (isOpenMall) {
                if (isOpened) {
                    AccountInfoActivity.start(this, type,accountInfo)
                } else {
                    OpenAccountActivity.start(this, type)
                }
            } else {
                T.show(this, "请先开通商城", 2)
            }
        }
        // The photo rows need both flags. The third argument, 2 for this row and 3 for
        // otherStatus, tells UploadImgActivity which photo is meant. getAccountStatus disables
        // these rows unless the certificate status is "3", and a disabled Android view does not
        // report clicks.
        cardStatus.click {
            if (isOpenMall) {
                if (isOpened) {
                    UploadImgActivity.start(this, type, 2)
                } else {
                    T.show(this, "请先完成基本信息", 2)
                }
            } else {
                T.show(this, "请先开通商城", 2)
            }
        }
        otherStatus.click {
            if (isOpenMall) {
                if (isOpened) {
                    UploadImgActivity.start(this, type, 3)
                } else {
                    T.show(this, "请先完成基本信息", 2)
                }
            } else {
                T.show(this, "请先开通商城", 2)
            }
        }
        // Pull-to-refresh reruns the whole of getData. Only getAccountStatus's callbacks stop the
        // spinner, so it keeps turning until that request returns.
        refresh.setOnRefreshListener {
            getData()
        }
        // A new user has no account data yet, so only the mall is queried. The other three rows
        // get the R.mipmap.wws icon without a request.
        if (isNewUser){
            getMallStatus()
            accountStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
            cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
            otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
        }else{
            getData()
        }
    }

    /**
     * Delivered on the main thread because getData's callbacks touch views. An OpenAccountStatus
     * event reloads all three statuses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openAccountStatus(event: OpenAccountStatus) {
        getData()
    }

    /**
     * Marks the mall as applied locally and shows R.mipmap.shz without asking the server. It then
     * reloads the current user and stores it in Constants.user and in SpUtils under "loginUser".
     * Only after that does it fetch the mall token, because getMallToken reads merch_id from
     * Constants.user. A null user ends the chain with no error shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createOnlineMall(event: CreateOnlineMall) {
        isOpenMall = true
        mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.shz), null);
        HwsjApi.getCurrUserInfo(object : RequestCallBack<User>() {
            override fun onSuccess(entity: User?, message: String) {
                if (entity != null) {
                    Constants.user = entity
                    SpUtils.getInstance().put("loginUser", CommonUtils.getJsonStr(entity)).commit()
                    getMallToken()
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@AccountStatusActivity)
            }
        })
    }

    /**
     * Builds a new Retrofit client on Constants.BASEVMALLURL on every call and requests a merchant
     * token with the mall type, the method name and the current merch_id. The result only changes
     * Constants.mallToken. A token is stored when present, and error -1 is checked afterwards, so
     * a body with both a token and error -1 ends with "". A null body leaves the previous token.
     */
    private fun getMallToken() {
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEVMALLURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val apiService = retrofit.create(ApiService::class.java)
        apiService.getMallToken(
            CommonUtils.getOnlineMallType().toInt(),
            "account.get_merch_token",
            Constants.user.current_user_store_role.merch_id
        )
            .enqueue(object : Callback<OnlineMallData> {
                override fun onFailure(call: Call<OnlineMallData>, t: Throwable) {
                    handleThrowable(t, this@AccountStatusActivity,false)
                }

                override fun onResponse(
                    call: Call<OnlineMallData>,
                    response: Response<OnlineMallData>
                ) {
                    val info = response.body()
                    if (info != null) {
                        if (info.token != null) {
                            Constants.mallToken = info.token
                        }
                        if (info.error == -1) {
                            Constants.mallToken = ""

                        }
                    }

                }
            })
    }

    /**
     * Starts three independent requests: mall status, account info and certificate list. Their
     * callbacks may arrive in any order. On account-info failure the account row gets R.mipmap.wws
     * and getAccountStatus is requested again, in addition to the call at the end of this method.
     */
    fun getData() {
        getMallStatus()
        HwsjApi.getAccountInfo(object : RequestCallBack<AccountInfo>() {
            override fun onSuccess(entity: AccountInfo?, message: String) {
                hideProgressDialog()
                // Success marks the account as opened before the body is checked, so a null entity
                // still gives R.mipmap.ytg and isOpened true, with accountInfo unchanged.
                accountStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ytg), null);
                isOpened = true
                if (entity != null) {
                    // Type 2 lists six businessInfo fields; any other type lists userInfo name and
                    // mobile. Kotlin string concatenation writes a null field as the text null.
                    if (type == 2){
                        if (entity.businessInfo!=null){
                            accountInfo = "企业联系人："+entity.businessInfo?.contactName+"\n"+"联系电话："+entity.businessInfo?.contactMobile+"\n"+"企业名称："+entity.businessInfo?.corpName+"\n"+"统一信用代码："+entity.businessInfo?.socialCreditCode+"\n"+"法人姓名："+entity.businessInfo?.legalName+"\n"+"联系电话："+entity.businessInfo?.legalMobile
                        }
                    }else{
                        if (entity.userInfo != null) {
                            accountInfo = "姓名："+entity.userInfo?.userName+"\n"+"联系电话："+entity.userInfo?.userMobile
                        }
                    }
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@AccountStatusActivity,false)
                hideProgressDialog()
                accountStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
                getAccountStatus()
            }
        })
        getAccountStatus()
    }

    fun getMallStatus() {
        // With no mall type no request is sent, and isOpenMall and the mall icon keep their
        // current values. A non-blank type is passed through toInt.
        if (CommonUtils.getOnlineMallType().isNullOrBlank()) return
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEVMALLURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val apiService = retrofit.create(ApiService::class.java)
        apiService.getMallInfo(
            CommonUtils.getOnlineMallType().toInt(),
            "merch.get_merch",
            Constants.user.current_user_store_role.merch_id
        )
            .enqueue(object : Callback<OnlineMallData> {
                // A network failure is shown the same way as a mall that is not open.
                override fun onFailure(call: Call<OnlineMallData>, t: Throwable) {
                    isOpenMall = false
                    mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
                }

                override fun onResponse(
                    call: Call<OnlineMallData>,
                    response: Response<OnlineMallData>
                ) {
                    val info = response.body()
                    if (info != null) {
                        if (info.data != null) {
                            // isOpen() true sets isOpenMall whatever the status is, and status
                            // only picks the icon: "-1" wtg, "0" shz, "1" drz, "2" ytg, "3" ztz.
                            // Any other status keeps the previous icon. A null body or null data
                            // changes nothing at all.
                            if (info.data?.isOpen()==true) {
                                isOpenMall = true
                                when (info.data?.status) {
                                    "-1" -> {
                                        mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wtg), null);
                                    }
                                    "0" -> {
                                        mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.shz), null);
                                    }
                                    "1" -> {
                                        mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.drz), null);
                                    }
                                    "2" -> {
                                        mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ytg), null);
                                    }
                                    "3" -> {
                                        mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ztz), null);
                                    }
                                }
                            }else{
                                isOpenMall = false
                                mallStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
                            }
                        }
                    }

                }
            })
    }

    /**
     * Maps the certificate list onto the two photo rows and ends pull-to-refresh on both success
     * and error. A null entity, an empty list or an error resets both rows to R.mipmap.wws and
     * enables them.
     */
    fun getAccountStatus() {
        HwsjApi.getAccountStatus(object : RequestCallBack<CertListInfo>() {
            override fun onSuccess(entity: CertListInfo?, message: String) {
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                }
                if(entity == null || entity.certList.isNullOrEmpty()){
                    cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
                    otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
                    cardStatus.isEnabled = true
                    otherStatus.isEnabled = true
                }else{
                    // Type 1 maps srcType "2" to cardStatus and "21" to otherStatus; any other
                    // type maps "8" to cardStatus and "2" to otherStatus. For example, type 2 with
                    // certs (8, "3") and (2, "2") gives cardStatus wtg and enabled, and
                    // otherStatus ytg and disabled. Other srcTypes are skipped, and the last cert
                    // with a given srcType wins. A non-empty list with no matching cert leaves
                    // both rows as they were.
                    if (type == 1){
                        entity.certList.forEach { cert: Cert ->
                            if (cert.srcType == "2") {
                                when (cert.statusCode) {
                                    "2" -> {
                                        cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ytg), null);
                                    }
                                    "3" -> {
                                        cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wtg), null);
                                    }
                                    else -> {
                                        cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.shz), null);
                                    }
                                }
                                // Status "2" shows ytg, "3" wtg, and anything else shz. Only
                                // status "3" leaves the row enabled for another upload.
                                cardStatus.isEnabled = cert.statusCode == "3"
                            }
                            if (cert.srcType == "21") {
                                when (cert.statusCode) {
                                    "2" -> {
                                        otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ytg), null);
                                    }
                                    "3" -> {
                                        otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wtg), null);
                                    }
                                    else -> {
                                        otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.shz), null);
                                    }
                                }
                                otherStatus.isEnabled = cert.statusCode == "3"
                            }

                        }
                    }else{
                        // Same icon and enable rules as the personal branch, with the business
                        // srcType pairs.
                        entity.certList.forEach { cert: Cert ->
                            if (cert.srcType == "8") {
                                when (cert.statusCode) {
                                    "2" -> {
                                        cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ytg), null);
                                    }
                                    "3" -> {
                                        cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wtg), null);
                                    }
                                    else -> {
                                        cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.shz), null);
                                    }
                                }
                                cardStatus.isEnabled = cert.statusCode == "3"
                            }
                            if (cert.srcType == "2") {
                                when (cert.statusCode) {
                                    "2" -> {
                                        otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ytg), null);
                                    }
                                    "3" -> {
                                        otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wtg), null);
                                    }
                                    else -> {
                                        otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.shz), null);
                                    }
                                }
                                otherStatus.isEnabled = cert.statusCode == "3"
                            }

                        }
                    }

                }
            }

            // An error is handled like an empty certificate list: both rows become R.mipmap.wws
            // and are enabled.
            override fun onError(exception: Throwable) {
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                }
                cardStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
                otherStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.wws), null);
                cardStatus.isEnabled = true
                otherStatus.isEnabled = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView. Without it, EventBus keeps a reference to the
        // destroyed activity and would still deliver events to its handlers.
        EventBus.getDefault().unregister(this)
    }
}
