/*
 * Collects the profile details that finish a registration and submits them to the server. The
 * details are an avatar image that is picked, cropped, compressed and uploaded, plus a name, a
 * password and an optional invite code. Tapping the avatar opens the picker under REQUEST_HEADER,
 * and onActivityResult previews the chosen image and uploads it. Only a successful upload fills
 * headerUrl. The submit button runs verifyInput, which refuses until headerUrl is set and both
 * password fields match, then completeUser posts a JSON body and opens FinishRegisterActivity when
 * the server returns result 0.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CompleteUserActivity : BaseActivity() {
    override val contentViewLayout: Int get() {
        return R.layout.activity_complete_user
    }


    override fun initContent() {
        super.initContent()

        findViewById<ImageView>(R.id.tvBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            // Skipping bypasses verifyInput, the avatar upload and the server call, and uses the
            // finishing variant of the IntentUtils helper rather than the one used after a
            // successful submit.
            IntentUtils.skipAndFinishActivity(this, FinishRegisterActivity::class.java)
        }

        findViewById<ImageView>(R.id.tvUserLogo).setOnClickListener {
            // The picker allows a single image, crops it to a square of 500 by 500 and compresses
            // it, and its result comes back through onActivityResult under REQUEST_HEADER.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PicGlideEngine.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量 int
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .cropWH(500,500)
                .showCropGrid(true)
                .selectionMode(PictureConfig.SINGLE)
                .compress(true)
                .minimumCompressSize(500)
                .forResult(REQUEST_HEADER)
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            if (verifyInput()) {
                completeUser()
            }
        }
    }

    private fun completeUser() {
        // The dialog shown here is hidden in both callbacks, so every outcome of the request
        // closes it.
        showProgressDialog()
        // A new Retrofit instance and service are built on each submit, using Constants.BASEURL,
        // the logging OkHttp client and Gson conversion into CommonData.
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(ApiService::class.java)

        // All text fields are sent trimmed, and invite_code is added only when it is not blank, so
        // the body has no such key when the field is empty.
        val params = JsonObject()
        params.addProperty("head_image", headerUrl)
        params.addProperty("name", findViewById<EditText>(R.id.etName).text.toString().trim())
        params.addProperty("password_digest", findViewById<EditText>(R.id.etPassword).text.toString().trim())
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etRecommend).text.toString().trim())) {
            params.addProperty("invite_code", findViewById<EditText>(R.id.etRecommend).text.toString().trim())
        }
        service.completeUser(params).enqueue(object: Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                val resBody = response.body()
                // Retrofit gives a null body for unsuccessful HTTP responses, and in that case no
                // message is shown and only the dialog is closed.
                if (resBody != null) {
                    // A result of 0 counts as success, and any other value shows the server's
                    // message instead.
                    if (resBody.result == 0) {
                        IntentUtils.skipActivity(this@CompleteUserActivity, FinishRegisterActivity::class.java)
                    } else {
                        T.show(this@CompleteUserActivity, resBody.message, 3)
                    }
                }
                hideProgressDialog()
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                // When the failure carries no message, the fixed retry text is used.
                T.show(this@CompleteUserActivity, t.message ?: "提交失败，请稍后重试", 2)
                hideProgressDialog()
            }
        })
    }

    /**
     * 头像地址
     */
    private var headerUrl = ""

    /**
     * The checks run in a fixed order and stop at the first failure, so a missing avatar is
     * reported before an empty name, and an empty name before either password field.
     */
    private fun verifyInput(): Boolean {
        if (TextUtils.isEmpty(headerUrl)) {
            T.show(this, "请设置头像", 2)
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text.toString().trim())) {
            T.show(this, "请输入姓名", 2)
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPassword).text.toString().trim())) {
            T.show(this, "请输入密码", 2)
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etConfirm).text.toString().trim())) {
            T.show(this, "请输入确认密码", 2)
            return false
        }
        // Both sides are trimmed before comparing, so "abc " and "abc" count as equal, which
        // matches the trimmed password that completeUser sends.
        if (findViewById<EditText>(R.id.etConfirm).text.toString().trim() != findViewById<EditText>(R.id.etPassword).text.toString().trim()) {
            T.show(this, "两次密码不一致", 2)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_HEADER) {
            // A cancelled pick returns early and leaves any earlier headerUrl and preview
            // unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            // Single selection mode means only the first entry is read, and compressPath is used
            // because compression was requested.
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The preview appears before the upload finishes, so the image can be visible while
            // verifyInput still refuses because headerUrl is empty.
            Glide.with(this)
                .load(selectList[0].compressPath)
                .into(findViewById<ImageView>(R.id.tvUserLogo))
            // Only onSuccess sets headerUrl, so a failed upload keeps whatever path an earlier
            // successful upload stored.
            uploadOssFile(this, "image", "other", "", selectList[0].compressPath, object : UploadFileCallBack {
                override fun onSuccess(path: String) {
                    T.show(this@CompleteUserActivity, "上传成功", 1)
                    headerUrl = path
                }

                override fun onFailed(throwable: Throwable) {
                    T.show(this@CompleteUserActivity, throwable.message ?: "上传失败，请稍后重试", 2)
                }
            })
        }
        // The superclass still receives every result, including the avatar one handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * This code ties the picker launch to its result in onActivityResult.
         */
        private const val REQUEST_HEADER = 4444
    }
}
