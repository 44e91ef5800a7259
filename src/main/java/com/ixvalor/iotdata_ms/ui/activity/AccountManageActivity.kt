/*
 * Shows the signed-in user's phone number and opens the password-change screen when the layout
 * area is tapped. Other screens reach it only through the companion startActivity helper.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_account_manage.*

class AccountManageActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_account_manage

    override fun initView() {
        super.initView()
        // getUser() can return null, and then the safe call sets the text to null, so the field
        // shows nothing instead of crashing.
        cellphone.text = CommonUtils.getUser()?.phone
        layout.click {
            ChangePswActivity.startActivity(this)
        }
    }

    companion object {

        fun startActivity(c: Context) {
            val i = Intent(c, AccountManageActivity::class.java)
            c.startActivity(i)
        }

    }
}
