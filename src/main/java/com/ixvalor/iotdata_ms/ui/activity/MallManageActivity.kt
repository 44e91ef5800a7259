/*
 * Shows the online mall's merchant back-office address and offers two actions: open the mall
 * management page inside SimpleWebActivity, or copy the shown address to the clipboard. Both
 * addresses start from Constants.BASEVMALLURL, with the i parameter taken from
 * CommonUtils.getOnlineMallType().
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_mall_manage.*

class MallManageActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_mall_manage

    override fun initContent() {
        super.initContent()
        // Built once at start-up, so the copy action copies exactly the string shown in tvWebUrl.
        val url = Constants.BASEVMALLURL+"web/merchant.php?i="+CommonUtils.getOnlineMallType()
        tvWebUrl.text = url
        btnUrl.click {
            val bundle = Bundle()
            bundle.putString("title","商城管理")
            // The in-app page is app/index.php with entry routing parameters, not the
            // web/merchant.php address that is displayed.
            bundle.putString("url",Constants.BASEVMALLURL+"app/index.php?i="+CommonUtils.getOnlineMallType()+"&c=entry&m=ewei_shopv2&do=mobile&r=merchmanage")
            IntentUtils.skipActivity(this@MallManageActivity,SimpleWebActivity::class.java,bundle)
        }
        tvCopyUrl.click {
            CommonUtils.copyToClipboard(this,url)
            T.show(this,"已复制链接到剪贴板",1)
        }
    }
}
