/*
 * Opens the personal wallet screen, which here only sets its layout.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity

class OpenPersonWalletActivity : BaseActivity(){
    override val contentViewLayout: Int  = R.layout.activity_open_person_wallet
    companion object {
        /**
         * Starts it as a new activity from any Context.
         */
        fun start(c: Context){
            val i= Intent(c,OpenPersonWalletActivity::class.java)
            c.startActivity(i)
        }
    }
}
