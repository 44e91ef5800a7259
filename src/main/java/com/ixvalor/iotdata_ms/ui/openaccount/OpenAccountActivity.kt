/*
 * Hosts the account-opening flow in one container. initView places the first step chosen by the
 * "type" extra, and stepToEnd later swaps in the closing screen. Step fragments cast their host to
 * this class to call stepToEnd.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar

class OpenAccountActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_open_account

    companion object {
        fun start(c: Context, type: Int) {
            c.startActivity(Intent(c, OpenAccountActivity::class.java).putExtra("type", type))
        }
    }

    var type = 1
    override fun initView() {
        super.initView()

        type = intent.getIntExtra("type", 1)
        val ft = supportFragmentManager.beginTransaction()
        // Values 1 and 2 choose the person or business first step and set the title. Any other
        // value, such as 3, goes straight to OpenAccountEndFragment and sets no title here.
        val fragment = when (type) {
            1 -> {
                findViewById<TitleBar>(R.id.titlebar).setTitle("个人开户")
                PersonStep1Fragment()
            }
            2 -> {
                findViewById<TitleBar>(R.id.titlebar).setTitle("企业开户")
                BusinessStep1Fragment()
            }
            else -> OpenAccountEndFragment()
        }
        ft.add(R.id.container, fragment, "account")
        // Allowing state loss avoids an exception when this runs after state is saved, but the
        // change may then not survive a restore.
        ft.commitAllowingStateLoss()
    }

    fun stepToEnd() {
        val ft = supportFragmentManager.beginTransaction()
        // replace removes whatever step is in the container, including the one tagged "account",
        // before it adds the end screen.
        ft.replace(R.id.container, OpenAccountEndFragment())
        ft.commitAllowingStateLoss()
    }

}
