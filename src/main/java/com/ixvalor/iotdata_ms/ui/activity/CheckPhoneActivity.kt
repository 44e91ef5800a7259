/*
 * Verifies a phone number by SMS code. Getting a code sends the phone to getSmsCode and starts a
 * 60-second TimeCount that locks the get-code button and shows the seconds left; a failed request
 * stops the countdown and restores the button at once. Submitting, once verifyInput passes, posts
 * mobile and verifycode as JSON to postVerifyCode, and a body with result 0 forwards phone and
 * code to ResetPasswordActivity when type is 1. The timer is created in initContent and cancelled
 * in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_check_phone.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 验证手机号
 */
class CheckPhoneActivity : BaseActivity() {

    private var time: TimeCount? = null
    /**
     * Read from the launching intent's extras; only value 1 leads anywhere after a successful
     * verification, and any other value leaves the user on this screen.
     */
    private var type = 1

    override val contentViewLayout: Int = R.layout.activity_check_phone

    override fun initContent() {
        super.initContent()
        val bundle = this.intent.extras
        // bundle!! throws if the activity is started without extras; getInt gives 0 when the
        // "type" key is missing.
        type = bundle!!.getInt("type")//1.找回密码
        // 60000 ms in total with 1000 ms ticks, so the button counts down through whole seconds.
        time = TimeCount(60000, 1000)

        tvBack.setOnClickListener { finish() }

        tvGetCode.setOnClickListener {
            if (TextUtils.isEmpty(etPhone.text.toString().trim())) {
                T.show(this, "请输入手机号", 2)
            } else {
                getVerifyCode()
                // The countdown starts right after the request is enqueued, without waiting for
                // the reply; only onFailure stops it early.
                time!!.start()
            }
        }
        btnSubmit.setOnClickListener {
            if (verifyInput()) {
                postVerification()
            }

        }
    }

    private fun verifyInput(): Boolean {
        if (TextUtils.isEmpty(etPhone.text.toString().trim())) {
            T.show(this, "请输入手机号", 1)
            return false
        }
        if (TextUtils.isEmpty(etCode.text.toString().trim())) {
            T.show(this, "请输入验证码", 1)
            return false
        }
        return true
    }

    /**
     * 获取验证码
     */
    private fun getVerifyCode() {
        // A new Retrofit service is built for each call, here with the logging client from
        // getOkHttpClientWithLog.
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        retrofit.getSmsCode(etPhone.text.toString().trim()).enqueue(object : Callback<CommonData> {
            override fun onResponse(
                call: Call<CommonData>,
                response: Response<CommonData>
            ) {
                val commonData = response.body()
                // Success is decided only by HTTP status 200; any other code, such as 500, takes
                // the failure branch while the countdown keeps running.
                if (response.code() == 200) {
                    T.show(
                        this@CheckPhoneActivity,
                        "验证码发送成功",
                        1
                    )
                } else {
                    T.show(
                        this@CheckPhoneActivity,
                        "发送失败,请稍后再试",
                        3
                    )
                }
            }

            override fun onFailure(
                call: Call<CommonData>,
                t: Throwable
            ) {
                // cancel stops further ticks, and calling onFinish directly then restores the
                // button text and clickability, which cancel alone would not do.
                time?.cancel()
                time?.onFinish()
                handleThrowable(t, this@CheckPhoneActivity)
            }
        })
    }

    /**
     * 验证接口
     */
    private fun postVerification() {
        // The dialog is hidden in both callbacks, so every path closes it.
        showProgressDialog()
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithSimpleLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
        // The body is a JSON object with the keys mobile and verifycode, serialized by the Gson
        // converter.
        val jsonObject = JsonObject()
        jsonObject.addProperty("mobile", etPhone.text.toString().trim())
        jsonObject.addProperty("verifycode", etCode.text.toString().trim())

        retrofit.postVerifyCode(jsonObject).enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                val userInfo = response.body()
                // Receives the status code and error body; the parsed body is checked separately
                // below.
                CommonUtils.checkHttpResponse(
                    response.code(),
                    this@CheckPhoneActivity,
                    response.errorBody()
                )
                // Moving on needs a body with result 0; another result shows the server's message.
                // It is checked separately from the status handling above.
                if (userInfo != null && userInfo.result != 0) {
                    T.show(this@CheckPhoneActivity, userInfo.message, 2)
                } else if (userInfo != null) {
                    val bundle = Bundle()
                    if (type == 1) {
                        //找回密码
                        bundle.putString("phone", etPhone.text.toString().trim())
                        bundle.putString("code", etCode.text.toString().trim())
                        IntentUtils.skipActivity(
                            this@CheckPhoneActivity,
                            ResetPasswordActivity::class.java,
                            bundle
                        )
                        // Finishing after the jump removes this screen, so going back from the
                        // reset screen does not return here.
                        finish()
                    }
                }
                // Runs for every response, including a null body, so the dialog never stays open.
                hideProgressDialog()
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                hideProgressDialog()
                handleThrowable(t,this@CheckPhoneActivity)
            }
        })
    }

    /*定义一个倒计时的内部类*/
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Set on every tick, not once at start.
            tvGetCode.isClickable = false
            // Integer division drops the fraction, e.g. 42500 ms left shows 42.
            tvGetCode.text = (millisUntilFinished / 1000).toString() + " 秒"
        }

        override fun onFinish() {
            tvGetCode.text = "重新获取"
            tvGetCode.isClickable = true
        }
    }

    override fun onDestroy() {
        // Cancelling keeps onTick from touching the views after destroy; setting time to null
        // turns the time?. calls in a late onFailure into no-ops.
        if (time != null) {
            time?.cancel()
            time = null
        }
        super.onDestroy()
    }
}
