/*
 * Phone-number and SMS-code login screen. initContent wires the click handlers. The code button
 * sends getSmsCode and starts a 60-second TimeCount that locks the button. The login button runs
 * verifyInput and then posts an auth JSON through login(). On success the JWT goes to both
 * Constants.token and SpUtils under "token", and the screen is replaced by CompleteUserActivity or
 * MainActivity. The activity owns the timer and cancels it in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.CheckBox
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.AppConfig
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.LoginData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.ui.widget.alertview.OnItemClickListener
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.click
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginActivity : BaseActivity() {

    /**
     * Created in initContent and read with !! in the code-button handler, so initContent must run
     * before that click; set back to null in onDestroy.
     */
    private var time: TimeCount? = null

    override val contentViewLayout: Int = R.layout.activity_login

    override fun initContent() {
        super.initContent()
        // 60000 ms in total with 1000 ms ticks. onTick shows whole seconds by integer division, so
        // 59500 ms remaining displays "59 秒".
        time = TimeCount(60000, 1000)

        // Closes this screen and returns to whatever screen started it.
        tvPswLogin.click {
            finish()
        }

        btnLogin.click {
            etCode.hideKeyboard()
            if(verifyInput()){
                login()
            }
        }

        tvGetCode.click {
            val name = etName.text.toString()
            // Only checks that the trimmed text is non-empty; the phone number's format is not
            // checked.
            if (TextUtils.isEmpty(name.trim())) {
                T.show(this,"请输入手机号",1)
            } else {
                getVerifyCode()
                // The countdown starts as soon as the request is queued; a network failure stops
                // it. onTick, not this line, turns off clickability.
                time!!.start()
            }
        }

        tvAgreement1.click {
            val bundle = Bundle()
            bundle.putString("title","服务协议")
            bundle.putString("url",Constants.BASEURL+"common/agreement/yhxy.html")
            IntentUtils.skipActivity(this@LoginActivity,SimpleWebActivity::class.java,bundle)
        }
        tvAgreement2.click {
            val bundle = Bundle()
            bundle.putString("title","隐私权政策")
            bundle.putString("url",Constants.BASEURL+"common/agreement/yszc.html")
            IntentUtils.skipActivity(this@LoginActivity,SimpleWebActivity::class.java,bundle)
        }
    }

    /**
     * 获得验证码
     */
    private fun getVerifyCode() {

        // A fresh Retrofit instance is built for each request, on Constants.BASEURL with the
        // logging client from CommonUtils.
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val service = retrofit.create(ApiService::class.java)
        val name = etName.text.toString()
        // Trimmed the same way as in login(), so both requests send the same number.
        val call = service.getSmsCode(name.trim())
        //执行请求
        call.enqueue(object : Callback<CommonData> {
            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                // CountDownTimer.cancel does not call onFinish, so the label and clickability are
                // reset by hand on the next two lines.
                time?.cancel()
                tvGetCode.text = "重新获取"
                tvGetCode.isClickable = true
                T.show(this@LoginActivity,"发送失败,请稍后再试",3)
            }

            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                val cd = response.body()
                // Only the HTTP status picks the toast; the response body is not inspected. A
                // network failure goes to onFailure, which stops the countdown and shows a toast.
                if (response.code() == 200) {
                    T.show(this@LoginActivity,"验证码发送成功",1)
                } else {
                    T.show(this@LoginActivity,"发送失败,请稍后再试",3)
                }
            }
        })
    }

    /**
     * Checks run in a fixed order: agreement checkbox, then phone, then code. The first failure
     * shows a single toast and returns false, so at most one message appears.
     */
    private fun verifyInput(): Boolean {
        val cbCheck:CheckBox = findViewById(R.id.cbCheck)
        if(!cbCheck.isChecked){
            T.show(this,"请先阅读并同意用户协议和隐私权政策", 2)
            return false
        }
        val name = etName.text.toString()
        if (TextUtils.isEmpty(name.trim())) {
            T.show(this,"请输入手机号",2)
            return false
        }
        val code = etCode.text.toString()
        if (TextUtils.isEmpty(code.trim())) {
            T.show(this,"请输入验证码",2)
            return false
        }
        return true
    }

    /**
     * 设置环境
     */
    private fun changeEnvironment() {
        etName.hideKeyboard()
        // The order of these labels matters: the chosen position is passed to setEnvironment,
        // whose cases 0, 1 and 2 match them.
        val ss = arrayOf("开发环境", "测试环境", "生产环境")
        val alertView = AlertView(
            "环境",
            null,
            "取消",
            null,
            ss,
            this,
            AlertView.Style.ActionSheet,
            R.color.blue,
            R.color.color_999999,
            R.color.blue,
            object : OnItemClickListener {
                override fun onItemClick(o: Any, position: Int) {
                    setEnvironment(position)
                }
            }
        )
        alertView.setCancelable(true).show()
    }

    /**
     * 设置环境
     */
    private fun setEnvironment(type: Int) {
        // Each branch updates the label, saves the "environment" key with commit (which writes
        // synchronously), and replaces AppConfig's appConstant. A position outside 0 to 2 matches
        // no branch and changes nothing.
        when (type) {
            0 -> {
                tvEnvironment.text = "开发环境 >"
                SpUtils.getInstance().put("environment", "dev").commit()
                AppConfig.getAppConfig().appConstant = CommonUtils.getEnvironment("dev")
            }
            1 -> {
                tvEnvironment.text = "测试环境 >"
                SpUtils.getInstance().put("environment", "beta").commit()
                AppConfig.getAppConfig().appConstant = CommonUtils.getEnvironment("beta")
            }
            2 -> {
                tvEnvironment.text = "生产环境 >"
                SpUtils.getInstance().put("environment", "release").commit()
                AppConfig.getAppConfig().appConstant = CommonUtils.getEnvironment("release")
            }
        }
    }

    /**
     * 用户登录
     */
    private fun login() {
        // Shown before the request is queued; both callbacks below hide it.
        showProgressDialog()
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithSimpleLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(ApiService::class.java)
        val json = JsonObject()
        val subJson = JsonObject()
        // The resulting body is {"auth":{login_type:1, terminal_type:1, password:"", email:X,
        // phone:X, verification_code:Y}}, where the same trimmed input X fills both email and
        // phone.
        subJson.addProperty("login_type",1)
        subJson.addProperty("terminal_type",1)
        subJson.addProperty("password","")
        val name = etName.text.toString()
        subJson.addProperty("email",name.trim())
        subJson.addProperty("phone",name.trim())
        val code = etCode.text.toString()
        subJson.addProperty("verification_code",code.trim())
        json.add("auth", subJson)
        val loginData: Call<LoginData> = service.login(json)
        loginData.enqueue(object : Callback<LoginData> {
            override fun onResponse(call: Call<LoginData>, response: Response<LoginData>) {
                // Retrofit gives a null body for a non-2xx status. In that case both branches are
                // skipped and only the dialog is hidden, with no toast.
                val it: LoginData? = response.body()
                if (it != null) {
                    // Login succeeds only when result is 0 and data is present; any other reply
                    // shows the server's message.
                    if (it.result == 0 && it.data != null) {
                        //登录成功
                        val user = it.data!!.user
                        // The token is kept in memory for the current requests and also saved to
                        // preferences.
                        Constants.token = it.data!!.jwt
                        SpUtils.getInstance().put("token", it.data!!.jwt).commit()
                        // A login_action of 10 routes to CompleteUserActivity, and any other value
                        // routes to MainActivity. Both routes finish this screen.
                        if (user!!.login_action == 10) {
                            //完善用户信息
                            IntentUtils.skipAndFinishActivity(this@LoginActivity,CompleteUserActivity::class.java)
                        }else{
                            IntentUtils.skipAndFinishActivity(this@LoginActivity,MainActivity::class.java)
                        }
                    } else {
                        //登录失败
                        val msg = it.message
                        T.show(this@LoginActivity,msg,2)
                    }
                }
                hideProgressDialog()
            }
            override fun onFailure(call: Call<LoginData>, t: Throwable) {
                hideProgressDialog()
                T.show(this@LoginActivity,"登录失败,请稍后再试",2)
            }
        })
    }

    /**
     * Cancelling here stops any pending ticks from writing to tvGetCode after the views are gone.
     */
    override fun onDestroy() {
        if (time != null) {
            time?.cancel()
            time = null
        }
        super.onDestroy()
    }

    /**
     * Declared inner so its callbacks can reach the activity's synthetic views.
     */
    private inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            tvGetCode.text = "重新获取"
            tvGetCode.isClickable = true
        }

        /**
         * Clickability is switched off on every tick, and only onFinish or a send failure turns it
         * back on.
         */
        override fun onTick(millisUntilFinished: Long) {
            tvGetCode.isClickable = false
            tvGetCode.text = (millisUntilFinished / 1000).toString() + " 秒"
        }
    }
}
