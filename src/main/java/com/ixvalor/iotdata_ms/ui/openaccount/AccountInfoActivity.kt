/*
 * Shows a text that the caller passes through the Intent built in start.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity

class AccountInfoActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_account_info

    companion object {
        fun start(c: Context, type: Int, info: String) {
            c.startActivity(Intent(c, AccountInfoActivity::class.java).putExtra("type", type).putExtra("info", info))
        }
    }

    var type = 1
    override fun initView() {
        super.initView()

        // This falls back to 1 when the Intent carries no "type" extra.
        type = intent.getIntExtra("type", 1)
        // A missing "info" extra gives null, which leaves the TextView empty.
        findViewById<TextView>(R.id.tvAccountInfo).text = intent.getStringExtra("info")
    }
}
