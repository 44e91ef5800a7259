/*
 * Screen for changing the password. The save button checks that the old and new fields are filled
 * and that the confirmation matches the new value, then sends all three values to
 * HwsjApi.changePsw. On success it shows the server's message and closes; on error it passes the
 * throwable to handleThrowable.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_changepsw.*

class ChangePswActivity : BaseActivity() {
    companion object {
        /**
         * Uses a plain explicit Intent with no extras, since initView reads only the input fields.
         */
        fun startActivity(c: Context) {
            c.startActivity(Intent(c, ChangePswActivity::class.java))
        }
    }

    override val contentViewLayout: Int = R.layout.activity_changepsw

    override fun initView() {
        super.initView()
        save_psw.click {
            // Each return@click ends only this click without sending a request; checks run in
            // order, so only the first failing one is reported.
            if (old_psw.textEx.isEmpty()) {
                T.show(this, "请输入旧密码", 2)
                return@click
            }
            if (new_psw.textEx.isEmpty()) {
                T.show(this, "请输入新密码", 2)
                return@click
            }

            // Runs after the emptiness checks, so an empty confirmation against a filled new
            // password is caught here.
            if (comfirm_psw.textEx!=new_psw.textEx) {
                T.show(this, "两次输入的密码不一致", 2)
                return@click
            }
            HwsjApi.changePsw(
                old_psw.textEx,
                new_psw.textEx,
                comfirm_psw.textEx, object : RequestCallBack<String>() {
                    override fun onError(exception: Throwable) {
                        handleThrowable(exception, this@ChangePswActivity)
                    }

                    // entity is ignored; only message is shown before the screen closes.
                    override fun onSuccess(entity: String?, message: String) {
                        T.show(this@ChangePswActivity, message, 1)
                        finish()
                    }
                })
        }
    }

}
