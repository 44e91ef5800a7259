/*
 * Password login screen: the user types a phone number and password and must tick the agreement
 * checkbox. On success the returned JWT and the account are stored, and MainActivity replaces this
 * screen. initContent wires every click handler, shows the privacy popup when first-tips has not
 * been shown, and pre-fills the saved account. The login button runs verifyInput and calls login
 * only when it passes; login then posts a nested auth JSON through a per-call Retrofit client.
 * changeEnvironment and setEnvironment save an environment key and apply it to AppConfig, and
 * pressing back also exits the app.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.AppConfig
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.LoginData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.PrivacyCenterPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.ui.widget.alertview.OnItemClickListener
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.click
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 密码登录方式
 */
class PswLoginActivity : BaseActivity() {
    /**
     * 密码是否明文显示
     */
    private var isShowPsw = false

    override val contentViewLayout: Int
        get() = R.layout.activity_psw_login

    override fun initContent() {
        super.initContent()


        findViewById<TextView>(R.id.tvCodeLogin).click {
            IntentUtils.skipActivity(this, LoginActivity::class.java)
        }

        findViewById<TextView>(R.id.tvRegister).click {
            IntentUtils.skipActivity(this, LoginActivity::class.java)
        }

        // 登录按钮
        findViewById<Button>(R.id.btnLogin).click {
            // Validation gates the request, so no call is made with an unchecked agreement or an
            // empty field.
            hideKeyboard(findViewById(R.id.etPassword))
            if (verifyInput()) {
                login()
            }
        }

        // 密码显示隐藏
        findViewById<ImageView>(R.id.ivShowPsw).click {
            // isShowPsw drives both the eye icon and the input type: VARIATION_PASSWORD masks the
            // text, and VISIBLE_PASSWORD shows it, each combined with TYPE_CLASS_TEXT.
            if (isShowPsw) {
                isShowPsw = false
                findViewById<ImageView>(R.id.ivShowPsw).setImageResource(R.drawable.app_images_icon_eye_colse)
                findViewById<EditText>(R.id.etPassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                isShowPsw = true
                findViewById<ImageView>(R.id.ivShowPsw).setImageResource(R.drawable.app_images_icon_eye_open)
                findViewById<EditText>(R.id.etPassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }

        // 忘记密码
        findViewById<TextView>(R.id.tvForget).click {
            val bundle = Bundle()
            // For this path CheckPhoneActivity receives type = 1 in its bundle.
            bundle.putInt("type", 1)
            IntentUtils.skipActivity(this, CheckPhoneActivity::class.java, bundle)
        }

        // 用户协议
        findViewById<TextView>(R.id.tvAgreement1).click {
            val bundle = Bundle()
            bundle.putString("title", "服务协议")
            // Both agreement pages are built on Constants.BASEURL, so they follow whichever base
            // URL is currently set, and each is passed to SimpleWebActivity as title and url
            // extras.
            bundle.putString("url", Constants.BASEURL + "common/agreement/yhxy.html")
            IntentUtils.skipActivity(this, SimpleWebActivity::class.java, bundle)
        }

        // 隐私权政策
        findViewById<TextView>(R.id.tvAgreement2).click {
            val bundle = Bundle()
            bundle.putString("title", "隐私权政策")
            bundle.putString("url", Constants.BASEURL + "common/agreement/yszc.html")
            IntentUtils.skipActivity(this, SimpleWebActivity::class.java, bundle)
        }

        // The popup appears only when isShowFirstTips() returns false, and neither back nor an
        // outside tap dismisses it. Confirming it ticks cbCheck, which verifyInput requires.
        if (!CommonUtils.isShowFirstTips()) {
            // The cast back to PrivacyCenterPopup is needed to reach its confirmListener.
            val privacyCenterPopup = XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(PrivacyCenterPopup(this)) as PrivacyCenterPopup

            privacyCenterPopup.confirmListener = {
                findViewById<CheckBox>(R.id.cbCheck).isChecked = true
            }
            privacyCenterPopup.show()
        }

        // The field is filled from CommonUtils.getAccount(), while login() saves the trimmed
        // account to SpUtils under "account" after a successful login.
        if (!TextUtils.isEmpty(CommonUtils.getAccount())) {
            findViewById<EditText>(R.id.etName).setText(CommonUtils.getAccount())
        }
    }

    /**
     * 校验输入是否合法
     */
    private fun verifyInput(): Boolean {
        // Checks run in this order: agreement, then phone, then password. The first failure shows
        // a toast and returns false, and whitespace-only input counts as empty because each value
        // is trimmed before the test.
        if (!findViewById<CheckBox>(R.id.cbCheck).isChecked) {
            T.show(this, "请先阅读并同意用户协议和隐私权政策", 2)
            return false
        }

        // 手机号
        val account = findViewById<EditText>(R.id.etName).text.toString()
        if (TextUtils.isEmpty(account.trim())) {
            T.show(this, "请输入手机号", 2)
            return false
        }

        // 密码
        val password = findViewById<EditText>(R.id.etPassword).text.toString()
        if (TextUtils.isEmpty(password.trim())) {
            T.show(this, "请输入密码", 2)
            return false
        }

        return true
    }

    /**
     * 登录
     */
    private fun login() {
        showProgressDialog()
        // This builds a fresh client with the simple-log OkHttp client, whereas PromotionActivity
        // uses the full-log one.
        val apiService = Retrofit.Builder().baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithSimpleLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)

        // The body has the shape {"auth": {login_type: 0, terminal_type: 1, email, password}}. The
        // phone number typed into etName is sent in the email field, and both values are trimmed.
        val json = JsonObject()
        val authJson = JsonObject()
        authJson.addProperty("login_type", 0)
        authJson.addProperty("terminal_type", 1)
        authJson.addProperty("email", findViewById<EditText>(R.id.etName).text.toString().trim())
        authJson.addProperty("password", findViewById<EditText>(R.id.etPassword).text.toString().trim())
        json.add("auth", authJson)

        apiService.login(json).enqueue(object : Callback<LoginData> {
            override fun onResponse(call: Call<LoginData>, response: Response<LoginData>) {
                val data = response.body()
                if (data != null) {
                    // Success needs result == 0 and a non-null data. The jwt is kept in
                    // Constants.token and also saved to SpUtils under "token" before MainActivity
                    // replaces this activity.
                    if (data.result == 0 && data.data != null) {
                        Constants.token = data.data.jwt
                        SpUtils.getInstance().put("token", data.data.jwt).commit()
                        SpUtils.getInstance().put("account", findViewById<EditText>(R.id.etName).text.toString().trim()).commit()
                        IntentUtils.skipAndFinishActivity(this@PswLoginActivity, MainActivity::class.java)
                    } else {
                        // Any other result shows the server's message, while a null body shows
                        // nothing.
                        T.show(this@PswLoginActivity, data.message, 2)
                    }
                }
                // The dialog is hidden after the branches, so it closes on every onResponse path,
                // including a null body.
                hideProgressDialog()
            }

            // Network errors and body conversion failures both end here with a generic toast.
            override fun onFailure(call: Call<LoginData>, t: Throwable) {
                hideProgressDialog()
                T.show(this@PswLoginActivity, "网络异常，请稍后重试", 2)
            }
        })
    }

    /**
     * 切换环境
     */
    private fun changeEnvironment() {
        hideKeyboard(findViewById(R.id.etName))
        // The action sheet lists dev, test and production at indexes 0 to 2, and the clicked index
        // goes straight to setEnvironment.
        AlertView("环境", null, "取消", null, arrayOf("开发环境", "测试环境", "生产环境"), this, AlertView.Style.ActionSheet, R.color.blue, R.color.color_999999, R.color.blue, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                setEnvironment(position)
            }
        }).setCancelable(true).show()
    }

    /**
     * 设置环境
     * @param position Int
     */
    private fun setEnvironment(position: Int) {
        // Each index updates the label, saves the key "dev", "beta" or "release" under
        // "environment", and applies CommonUtils.getEnvironment for that key to AppConfig. Any
        // other position changes nothing.
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.tvEnvironment).text = "开发环境 >"
                SpUtils.getInstance().put("environment", "dev").commit()
                AppConfig.getAppConfig().setAppConstant(CommonUtils.getEnvironment("dev"))
            }
            1 -> {
                findViewById<TextView>(R.id.tvEnvironment).text = "测试环境 >"
                SpUtils.getInstance().put("environment", "beta").commit()
                AppConfig.getAppConfig().setAppConstant(CommonUtils.getEnvironment("beta"))
            }
            2 -> {
                findViewById<TextView>(R.id.tvEnvironment).text = "生产环境 >"
                SpUtils.getInstance().put("environment", "release").commit()
                AppConfig.getAppConfig().setAppConstant(CommonUtils.getEnvironment("release"))
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed() runs first, and CommonUtils.exitAPP() is called after it.
        super.onBackPressed()
        CommonUtils.exitAPP()
    }
}
