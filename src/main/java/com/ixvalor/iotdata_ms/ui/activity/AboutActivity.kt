/*
 * About screen that shows a fixed version label and three links. Each link opens SimpleWebActivity
 * with a title and a URL formed by appending an agreement path to Constants.BASEURL.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import androidx.annotation.LayoutRes

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    @LayoutRes
    override val contentViewLayout = R.layout.activity_about


    override fun initView() {
        super.initView()

        // The version text is a literal; it is not read from the installed package.
        tvVersion.text = "v4.0.3"

        // Each click builds a fresh Bundle with the same "title" and "url" keys, so the three
        // handlers differ only in their title and path.
        tvAgreement1.click {
            val bundle = Bundle()
            bundle.putString("title", "服务协议")
            bundle.putString("url", Constants.BASEURL + "common/agreement/yhxy.html")
            IntentUtils.skipActivity(this@AboutActivity, SimpleWebActivity::class.java, bundle)
        }

        tvAgreement3.click {
            val bundle = Bundle()
            bundle.putString("title", "隐私权政策")
            bundle.putString("url", Constants.BASEURL + "common/agreement/yszc.html")
            IntentUtils.skipActivity(this@AboutActivity, SimpleWebActivity::class.java, bundle)
        }

        // The view numbering does not follow the setup order here: tvAgreement2 opens the
        // information-collection page.
        tvAgreement2.click {
            val bundle = Bundle()
            bundle.putString("title", "信息收集说明")
            bundle.putString("url", Constants.BASEURL + "common/agreement/information.html")
            IntentUtils.skipActivity(this@AboutActivity, SimpleWebActivity::class.java, bundle)
        }
    }
}
