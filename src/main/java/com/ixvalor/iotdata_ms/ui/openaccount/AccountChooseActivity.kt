/*
 * Lets the user pick one of two account-opening paths and stays open until an OpenAccountStatus
 * event arrives on the EventBus. Registration in initView and unregistration in onDestroy bound
 * the time during which that event can close the screen.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.content.Context
import android.content.Intent
import androidx.cardview.widget.CardView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.event.OpenAccountStatus
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.click
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountChooseActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_account_choose

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, AccountChooseActivity::class.java))
        }
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)

        // 开户状态
        findViewById<CardView>(R.id.cvPerson).click {
            // The card chosen decides the integer passed on, 1 here and 2 below, with true in both
            // cases.
            AccountStatusActivity.start(this, 1, true)
        }
        findViewById<CardView>(R.id.cvBusiness).click {
            AccountStatusActivity.start(this, 2, true)
        }
    }

    /**
     * PersonStep1Fragment posts this event after a successful registration, so finishing here
     * drops the chooser once an account is opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openAccountStatus(event: OpenAccountStatus) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView so that no events are delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
