/*
 * Shows the account balance and the withdrawable amount, with shortcuts to the wallet record,
 * withdrawal and bank card screens. initView registers with EventBus and loads the balance. The
 * same getData reload runs on pull-to-refresh and whenever a WalletChangeEvent arrives, and
 * onDestroy removes the registration.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AccountBalanceInfo
import com.ixvalor.iotdata_ms.pojo.event.WalletChangeEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_my_wallet.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  我的钱包
 */
class MyWalletActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_my_wallet

    /**
     * Stays 0.0 until the first successful load, so opening withdrawal before that passes 0.0.
     */
    var canDraw = 0.0//可提现金额
    var type = 1

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // Read from the launching intent, defaulting to 1, and only passed on to WithdrawActivity.
        type = intent.getIntExtra("type", 1)
        tvRecord.click {
            WalletRecordActivity.start(this)
        }
        tvWithdraw.click {
            WithdrawActivity.start(this, type, canDraw)
        }
        tvBankCard.click {
            BankCardActivity.start(this, 0)
        }
        refresh.setOnRefreshListener {
            getData()
        }
        getData()
    }


    /**
     * Delivered on the main thread, and reloads the balance after any wallet change event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun walletChange(event: WalletChangeEvent) {
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 获取账户余额数据
     */
    private fun getData() {
        HwsjApi.getAccountBalance(object : RequestCallBack<AccountBalanceInfo>() {
            override fun onSuccess(entity: AccountBalanceInfo?, message: String) {
                // A null entity leaves the shown amounts and canDraw unchanged, but the spinner is
                // still stopped below.
                if (entity != null) {
                    tvBalance.text = "￥${entity.acctBal}"
                    tvDrawBalance.text = "￥${entity.avlbBal}"
                    canDraw = entity.avlbBal.toDouble()
                }
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                }
            }

            override fun onError(exception: Throwable) {
                if (refresh.isRefreshing) {
                    refresh.isRefreshing = false
                }
                // The spinner is stopped first, so it does not keep turning after a failed
                // request.
                handleThrowable(exception, this@MyWalletActivity, false)
            }
        })
    }

    companion object {
        fun start(c: Context, type: Int) {
            c.startActivity(Intent(c, MyWalletActivity::class.java).putExtra("type", type))
        }
    }
}
