/*
 * Handles the last step of a password reset. The phone and verification code arrive as intent
 * extras, and the two password fields are checked. The phone, code and new password are then
 * posted as a JSON object to ApiService.resetPassword. A progress dialog shows before the call and
 * is hidden in both Retrofit callbacks. A response result of 0 shows a success toast and closes
 * the screen, and any other result shows the server's message.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ResetPasswordActivity : BaseActivity() {
    /**
     * Read from the "phone" and "code" extras in initContent; they are null if the caller did not
     * supply them.
     */
    private var phone: String? = null
    private var code: String? = null
    override val contentViewLayout: Int = R.layout.activity_reset_password

    override fun initContent() {
        super.initContent()
        phone = intent.getStringExtra("phone")
        code = intent.getStringExtra("code")
        click(findViewById<ImageView>(R.id.tvBack)) {
            finish()
        }



        click(findViewById<Button>(R.id.btnSubmit)) {
            if (verifyInput()) {
                resetPassword()
            }
        }

    }


    /**
     * The checks run in order and stop at the first failure, showing a toast of type 2. Inputs are
     * trimmed, so whitespace-only text counts as empty, and "abc " matches "abc".
     */
    private fun verifyInput(): Boolean {
        val password = findViewById<EditText>(R.id.etPassword).text.toString().trim()
        if (TextUtils.isEmpty(password)) {
            T.show(this, "请输入密码", 2)
            return false
        }
        val confirmPassword = findViewById<EditText>(R.id.etConfirm).text.toString().trim()
        if (TextUtils.isEmpty(confirmPassword)) {
            T.show(this, "请输入确认密码", 2)
            return false
        }
        // This reads both fields again rather than reusing the trimmed locals; the comparison is
        // the same.
        if (findViewById<EditText>(R.id.etConfirm).text.toString().trim() != findViewById<EditText>(R.id.etPassword).text.toString().trim()) {
            T.show(this, "两次密码不一致", 2)
            return false
        }
        return true
    }

    private fun resetPassword() {
        showProgressDialog()
        // A separate Retrofit instance is built for each submit, using BASEURL, the simple-logging
        // OkHttp client and a Gson converter.
        val service = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithSimpleLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("phone", phone)
        jsonObject.addProperty("verification_code", code)
        // The password is trimmed the same way as in verifyInput, so the value sent is the one
        // that was checked.
        jsonObject.addProperty("password", findViewById<EditText>(R.id.etPassword).text.toString().trim())
        service.resetPassword(jsonObject)
            .enqueue(object : Callback<CommonData> {
                override fun onResponse(
                    call: Call<CommonData>,
                    response: Response<CommonData>
                ) {
                    val body = response.body()
                    // A null body, for example from an error response, shows no message, but the
                    // dialog is still hidden below.
                    if (body != null) {
                        // Only result 0 counts as success; finish returns to the previous screen.
                        if (body.result == 0) {
                            T.show(
                                this@ResetPasswordActivity,
                                "密码重置成功，请重新登录",
                                1
                            )
                            finish()

                        } else {
                            T.show(this@ResetPasswordActivity, body.message, 2)
                        }
                    }
                    hideProgressDialog()
                }

                // A transport failure only hides the dialog and shows no message.
                override fun onFailure(call: Call<CommonData>, t: Throwable) {
                    hideProgressDialog()
                }

            })

    }


}
