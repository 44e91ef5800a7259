/*
 * Screen shown after registration, letting the user go on to the main screen or start creating a
 * store. Both next buttons and the back key reach MainActivity through the overridden
 * onBackPressed, while btnCreate opens CreateStoreActivity. On open it fetches the current user.
 * If a user comes back, it is stored with the token in Constants and saved as JSON under
 * "loginUser" in SpUtils; errors go to handleThrowable.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle

import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_finish_register.*

class FinishRegisterActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_finish_register

    override fun initContent() {
        super.initContent()
        tvNext.click {
            onBackPressed()
        }

        btnNext.click {
            onBackPressed()
        }

        btnCreate.click {
            val bundle = Bundle()
            // CreateStoreActivity receives type 1 in its extras bundle.
            bundle.putInt("type", 1)
            IntentUtils.skipActivity(this, CreateStoreActivity::class.java, bundle)
        }

        checkToken()

    }

    // Back does not close this screen; it goes to MainActivity instead, and both next buttons
    // reuse this path.
    override fun onBackPressed() {
        IntentUtils.skipActivity(this, MainActivity::class.java)
    }

    private fun checkToken() {
        HwsjApi.getCurrUserInfo(object : RequestCallBack<User?>() {
            override fun onSuccess(entity: User?, message: String) {
                // A null user leaves the stored user, the token and the saved JSON as they were.
                if (entity != null) {
                    Constants.user = entity
                    Constants.token = CommonUtils.getToken()
                    val str = CommonUtils.getJsonStr(entity)
                    SpUtils.getInstance().put("loginUser", str).commit()
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@FinishRegisterActivity)
            }
        })
    }
}
