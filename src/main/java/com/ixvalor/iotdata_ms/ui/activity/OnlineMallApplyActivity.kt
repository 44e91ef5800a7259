/*
 * Lets the current user apply for an online mall merchant account and shows the state of any
 * earlier application. initView prefills the phone, starts an asynchronous fetch of the existing
 * mall record, and wires up the submit button and the address picker. If the fetched record is
 * open, its values fill the form and its status either locks the form or leaves it editable so it
 * can be sent again. Submitting checks the required fields, posts the trimmed values and the area
 * through HwsjApi, then broadcasts CreateOnlineMall and closes the screen. The area field is
 * written by both the picker and the fetch, and read by the submit call.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.OnlineMallData
import com.ixvalor.iotdata_ms.pojo.event.CreateOnlineMall
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.AddressSelectFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_online_mall_apply.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OnlineMallApplyActivity: BaseActivity() {

    companion object {
        /**
         * Opens this screen from any Context; it takes no extras.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, OnlineMallApplyActivity::class.java))
        }
    }

    /**
     * Area text sent with the application. Only the address picker or a fetched record with a
     * non-null area sets it. verifyInput does not check it, so it can be submitted empty.
     */
    var area: String = ""

    override val contentViewLayout: Int = R.layout.activity_online_mall_apply

    override fun initView() {
        super.initView()
        // The fetched record's mobile overwrites this when the record is open. The phone is not
        // among the values posted on submit.
        findViewById<TextView>(R.id.etPhone).text = Constants.user.phone
        // The fetch runs asynchronously, so the form stays editable until the response arrives and
        // may be locked after that.
        getMallInfo()
        btnSubmit.click {
            if (verifyInput()) {
                // Each value is trimmed before it is sent. The introduction and address detail may
                // be empty because verifyInput skips them.
                HwsjApi.postAppleOnlineMall(etStoreName.text.trim().toString(),
                    etBusiness.text.trim().toString(), etIntroduce.text.trim().toString(),
                    etName.text.trim().toString(), etAccount.text.trim().toString(), etPassword.text.trim().toString(), area, etAddressDetail.text.trim().toString(),
                    object : RequestCallBack<String>() {

                        override fun onStart() {
                            super.onStart()
                            // Both outcomes below hide this dialog again.
                            showProgressDialog()
                        }

                        override fun onSuccess(entity: String?, message: String) {
                            hideProgressDialog()
                            T.show(this@OnlineMallApplyActivity, "申请成功", 1)
                            // Other listeners learn of the new application through this event. It
                            // is posted before finish, so it goes out while the screen still
                            // exists.
                            EventBus.getDefault().post(CreateOnlineMall())
                            finish()
                        }

                        override fun onError(exception: Throwable) {
                            hideProgressDialog()
                            handleThrowable(exception, this@OnlineMallApplyActivity)
                        }

                    })
            }
        }

        tvStoreAddress.click {
            BaseActivity.hideKeyboard(etPhone)
            AddressSelectFragment.init(Bundle()).apply {
                setOnSelectAddress(object : AddressSelectFragment.OnSelectAddress {
                    // Only the address text is kept; the province, city and district ids are
                    // dropped.
                    override fun onSelect(province: Int, city: Int, district: Int, address: String) {
                        area = address
                        tvStoreAddress.text = area
                    }
                })
            }.show(supportFragmentManager, "address")
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, showing a prompt for
     * that field. Trimming makes whitespace count as empty: a store name of "  " trims to "" and
     * returns false.
     */
    fun verifyInput(): Boolean {
        if (etStoreName.text.trim().isEmpty()) {
            T.show(this, "请填写商户名称", 2)
            return false
        }
        if (etBusiness.text.trim().isEmpty()) {
            T.show(this, "请填写主营项目", 2)
            return false
        }
        if (etName.text.trim().isEmpty()) {
            T.show(this, "请填写称呼", 2)
            return false
        }
        if (etAccount.text.trim().isEmpty()) {
            T.show(this, "请设置账号", 2)
            return false
        }
        if (etPassword.text.trim().isEmpty()) {
            T.show(this, "请设置密码", 2)
            return false
        }
        return true
    }

    /**
     * 线上商城申请状态  0 审核中  1 待入驻  2 已开通  3 暂停中  -1 被拒绝
     */
    private fun getMallInfo() {
        // A null or blank mall type skips the fetch. Otherwise the type is parsed with toInt
        // below, which throws for text that is not numeric.
        if (CommonUtils.getOnlineMallType().isNullOrBlank()) return
        // A separate Retrofit client is built on every call. It points at the mall base URL, not
        // at the host HwsjApi uses.
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEVMALLURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val apiService = retrofit.create(ApiService::class.java)
        val callback = apiService.getMallInfo(CommonUtils.getOnlineMallType().toInt(),"merch.get_merch", Constants.user.current_user_store_role.merch_id)
        callback.enqueue(object : Callback<OnlineMallData> {
            // Only transport failures reach this method. A non-2xx reply comes through onResponse
            // with a null body and leaves the form unchanged.
            override fun onFailure(call: Call<OnlineMallData>, t: Throwable) {
                handleThrowable(t, this@OnlineMallApplyActivity)
            }

            override fun onResponse(call: Call<OnlineMallData>, response: Response<OnlineMallData>) {
                if (response.body() != null && response.body()!!.data != null) {
                    if (response.body()!!.data!!.isOpen) {
                        etStoreName.setText(response.body()!!.data!!.merchname)
                        etBusiness.setText(response.body()!!.data!!.salecate)
                        etIntroduce.setText(response.body()!!.data!!.desc)
                        etName.setText(response.body()!!.data!!.realname)
                        etAccount.setText(response.body()!!.data!!.uname)
                        etPhone.setText(response.body()!!.data!!.mobile)
                        // The area and the address detail are filled only together, and only when
                        // area is non-null.
                        if (response.body()!!.data!!.area != null) {
                            area = response.body()!!.data!!.area!!
                            tvStoreAddress.text = area
                            etAddressDetail.setText(response.body()!!.data!!.address)
                        }
                        // Statuses "0" to "3" lock the form and hide submit. "-1" shows the
                        // rejection tip and keeps submit visible with the fields editable, so the
                        // user can resubmit. Any other status string changes nothing.
                        when(response.body()!!.data!!.status) {
                            "0" -> {
                                tvModifyTips.visibility = View.VISIBLE
                                tvModifyTips.text = "线上商城申请审核中"
                                btnSubmit.visibility = View.GONE
                                disableInput()
                            }
                            "1" -> {
                                tvModifyTips.visibility = View.VISIBLE
                                tvModifyTips.text = "线上商城待入驻"
                                btnSubmit.visibility = View.GONE
                                disableInput()
                            }
                            "2" -> {
                                tvModifyTips.visibility = View.VISIBLE
                                tvModifyTips.text = "您已成功开通商城商户"
                                btnSubmit.visibility = View.GONE
                                disableInput()
                            }
                            "3" -> {
                                tvModifyTips.visibility = View.VISIBLE
                                tvModifyTips.text = "线上商城暂停中"
                                btnSubmit.visibility = View.GONE
                                disableInput()
                            }
                            "-1" -> {
                                tvModifyTips.visibility = View.VISIBLE
                                tvModifyTips.text = "线上商城申请被拒绝，请修改后重新提交"
                                btnSubmit.visibility = View.VISIBLE
                            }
                        }

                    } else {
                        // When the record is not open, the tip is hidden and submit is shown, so
                        // the user can apply fresh.
                        tvModifyTips.visibility = View.GONE

                        btnSubmit.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Disables every input the submit call reads and the address picker trigger. Nothing in this
     * class turns them back on.
     */
    private fun disableInput() {
        etStoreName.isEnabled = false
        etBusiness.isEnabled = false
        etIntroduce.isEnabled = false
        etName.isEnabled = false
        etAccount.isEnabled = false
        etPassword.isEnabled = false
        etAddressDetail.isEnabled = false
        tvStoreAddress.isEnabled = false
    }

}
