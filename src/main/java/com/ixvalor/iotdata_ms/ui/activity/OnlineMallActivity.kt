/*
 * Binds the current store to an online mall: the user enters three credentials, which are posted
 * to the server, and a successful post opens an authorization web page and shows a dialog whose
 * confirm button asks the server whether authorization went through. The isAuthSucc flag comes
 * from the launching intent and is raised only by checkMallAuth; it decides whether existing mall
 * details are loaded and whether an online store may be picked. The picked store id lives in
 * onlineStore, filled either from the loaded details or from the picker's result, and submitting
 * sends it as the store's online_stores value. Every request is keyed by the current user's
 * store_id and runs asynchronously through Retrofit enqueue.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.MallInfo
import com.ixvalor.iotdata_ms.pojo.MallInfoData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_online_mall.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OnlineMallActivity : BaseActivity() {

    override val contentViewLayout: Int
        get() = R.layout.activity_online_mall

    /**
     * Id of the chosen online store, held as text; empty means nothing is chosen, which blocks
     * submit. modifyStore converts it with toLong.
     */
    private var onlineStore = ""

    /**
     * Starts from the "isAuthSucc" intent extra and is set to true only when checkMallAuth gets
     * errcode 0; nothing here sets it back to false.
     */
    var isAuthSucc = false

    override fun initContent() {
        super.initContent()
        // Missing extras or a missing key both give false.
        isAuthSucc = intent.extras?.getBoolean("isAuthSucc", false) ?: false
        changeStatusUI(isAuthSucc)
        // Details are fetched only when already authorized; otherwise the fields stay blank for
        // entry.
        if (isAuthSucc) {
            getMallDetail()
        }
        tvToAuthorize.setOnClickListener {
            if (verifyInput()) {
                createOnlineMall()
            }
        }
        tvSelectStore.setOnClickListener {
            if (isAuthSucc) {
                val bundle = Bundle()
                // 1000 is the request code that onActivityResult checks for.
                bundle.putInt("requestCode", 1000)
                IntentUtils.skipActivity(this, OnlineStoreActivity::class.java, bundle)
            } else {
                T.show(this, "请先进行线上商城授权", 2)
            }
        }
        btnSubmit.setOnClickListener {
            if (TextUtils.isEmpty(onlineStore)) {
                T.show(this, "请先选择线上门店", 2)
            } else {
                modifyStore()
            }
        }
    }

    /**
     * Checks AppId, AppSecret and KdtId in that order and stops at the first one that is blank
     * after trimming, so at most one prompt shows; whitespace-only input counts as blank.
     */
    private fun verifyInput(): Boolean {
        var content = etAppId.text.toString()
        if (TextUtils.isEmpty(content.trim())) {
            T.show(this, "请输入AppId", 2)
            return false
        }
        content = etAppSecret.text.toString()
        if (TextUtils.isEmpty(content.trim())) {
            T.show(this, "请输入AppSecret", 2)
            return false
        }
        content = etKdtId.text.toString()
        if (TextUtils.isEmpty(content.trim())) {
            T.show(this, "请输入KdtId", 2)
            return false
        }
        return true
    }

    /**
     * Sets the label text, color and left icon together so the three always agree; intrinsic
     * bounds let the icon keep its own size.
     */
    private fun changeStatusUI(isAuth: Boolean) {
        val drawable: Drawable?
        if (isAuth) {
            drawable = resources.getDrawable(R.mipmap.ic_authorize)
            tvAuthorizeStatus.text = "已授权"
            tvAuthorizeStatus.setTextColor(resources.getColor(R.color.color_5189DE))
        } else {
            drawable = resources.getDrawable(R.mipmap.ic_unauthorize)
            tvAuthorizeStatus.setTextColor(resources.getColor(R.color.color_FF9537))
            tvAuthorizeStatus.text = "未授权"
        }
        tvAuthorizeStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * Cancel only dismisses, leaving the status as it was; Done dismisses and then asks the server
     * whether authorization succeeded.
     */
    private fun showAfterAuthDialog() {
        CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_online_auth)
                .setConvertListener(object : ViewConvertListener {
                    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {

                        holder.setOnClickListener(DurexR.id.tvCancel, View.OnClickListener {
                            dialog.dismiss()
                        })
                        holder.setOnClickListener(DurexR.id.tvDone, View.OnClickListener {
                            dialog.dismiss()
                            checkMallAuth()
                        })
                    }
                })
                .setMargin(40)
                .setDimAmout(0.3f)
                .setShowBottom(false)
                .show(supportFragmentManager)
    }


    /**
     * Sends the trimmed credentials with mod fixed at 1 and the current store_id; on errcode 0 it
     * shows the follow-up dialog and opens the authorization page, otherwise it shows the server's
     * errmsg.
     */
    private fun createOnlineMall() {
        showProgressDialog()
        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithLog()).addConverterFactory(GsonConverterFactory.create()).build()
        val service = retrofit.create(ApiService::class.java)
        val client_id = etAppId.text.toString().trim()
        val client_secret = etAppSecret.text.toString().trim()
        val kdt_id = etKdtId.text.toString().trim()
        val mod = 1
        service.postAddOnlineStore(mod, client_id, client_secret, kdt_id, Constants.user.current_user_store_role.store_id).enqueue(object : Callback<CommonData> {
            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                hideProgressDialog()
                t.handleThrowable(this@OnlineMallActivity)
            }

            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                // A null body skips both branches without any message, but the progress dialog is
                // still hidden below.
                response.body()?.let { data ->
                    if (data.errcode == 0) {
                        val client_id = etAppId.text.toString().trim()
                        showAfterAuthDialog()
                        val bundle = Bundle().apply {
                            putString("title", "授权")
                            // The inner authorization address is percent-encoded with Uri.encode
                            // so it travels as one query value of the outer page; the entered
                            // client id serves as both client_id and state, and redirect_uri
                            // points at the callback path under Constants.BASEURL.
                            putString("url", "https://account.weimob.com/?back=${Uri.encode("http://dopen.weimob.com/fuwu/b/oauth2/authorize?enter=wm&client_id=$client_id&response_type=code&state=$client_id&redirect_uri=${Constants.BASEURL}api/cms/v2/token/weimeng/call_back&scope=default")}")
                        }
                        IntentUtils.skipActivity(this@OnlineMallActivity, SimpleWebActivity::class.java, bundle)
                    } else {
                        T.show(this@OnlineMallActivity, data.errmsg, 2)
                    }
                }
                hideProgressDialog()
            }
        })
    }

    private fun modifyStore() {
        showProgressDialog()
        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithSimpleLog()).addConverterFactory(GsonConverterFactory.create()).build()
        val service = retrofit.create(ApiService::class.java)
        // Builds {"store":{"online_stores":N}}; for example onlineStore "42" becomes
        // {"store":{"online_stores":42}}.
        val map = JsonObject()
        val jsonObj = JsonObject()
        jsonObj.addProperty("online_stores", onlineStore.toLong())
        map.add("store", jsonObj)
        service.modifyStore(Constants.user.current_user_store_role.store_id, map).enqueue(object : Callback<CommonData> {
            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                hideProgressDialog()
                t.handleThrowable(this@OnlineMallActivity)
            }

            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                response.body()?.let { data ->
                    if (data.isSuccess) {
                        T.show(this@OnlineMallActivity, "保存成功", 1)
                        // Closing the screen on success returns to the caller.
                        finish()
                    } else {
                        T.show(this@OnlineMallActivity, data.message, 3)
                    }
                }
                hideProgressDialog()
            }
        })
    }

    /** 获取线上商城信息*/
    private fun getMallDetail() {
        showProgressDialog()
        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithLog()).addConverterFactory(GsonConverterFactory.create()).build()
        val service = retrofit.create(ApiService::class.java)
        service.getOnlineMall(Constants.user.current_user_store_role.store_id).enqueue(object : Callback<MallInfoData> {
            override fun onFailure(call: Call<MallInfoData>, t: Throwable) {
                hideProgressDialog()
                t.handleThrowable(this@OnlineMallActivity)
            }

            override fun onResponse(call: Call<MallInfoData>, response: Response<MallInfoData>) {
                // Only a non-null body fills the fields; on a null body they keep whatever they
                // held.
                response.body()?.let { data ->
                    initMallDetail(data.data)
                }
                hideProgressDialog()
            }
        })
    }

    /**
     * Prefills the credential fields and the store label from the server record.
     */
    private fun initMallDetail(data: MallInfo) {
        etAppId.setText(data.client_id)
        // Concatenating with "" turns the values into text whatever their declared type.
        etAppSecret.setText("" + data.client_secret)
        etKdtId.setText("" + data.kdt_id)
        tvSelectStore.text = data.online_store_name
        // Setting onlineStore as well lets the user submit without picking a store again.
        onlineStore = data.online_store
    }

    /** 检查线上商城授权*/
    fun checkMallAuth() {
        // Unlike the other calls this one shows no progress dialog, and a failure only reaches
        // handleThrowable.
        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithLog()).addConverterFactory(GsonConverterFactory.create()).build()
        val service = retrofit.create(ApiService::class.java)
        service.getMallAuth(Constants.user.current_user_store_role.store_id).enqueue(object : Callback<CommonData> {
            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                t.handleThrowable(this@OnlineMallActivity)
            }

            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                response.body()?.let { data ->
                    if (data.errcode == 0) {
                        // The flag, the status label and the mall details are refreshed here. A
                        // failure or a non-zero errcode leaves the flag as it was.
                        isAuthSucc = true
                        changeStatusUI(isAuthSucc)
                        getMallDetail()
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Accepts only the store picker's result (request 1000, result 1) and only when extras are
        // present; a missing key falls back to empty text, which keeps submit blocked.
        if (requestCode == 1000 && resultCode == 1 && data != null && data.extras != null) {
            onlineStore = data.extras?.getString("onlineStore") ?: ""
            tvSelectStore.text = data.extras?.getString("onlineStoreName") ?: ""
        }
        // super runs for every result so results this screen ignores still reach the base
        // handling.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
