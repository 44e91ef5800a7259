/*
 * Shows a share screen for a ShareInfo that arrives as JSON in the launching intent. It builds an
 * H5 page URL from that info and the current user, and offers two buttons that share the URL to
 * WeWork or WeChat. The click handlers read shareInfo and shareUrl, which initView sets.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.ShareInfo
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click

class InnerShareActivity : BaseActivity() {
    companion object {
        fun start(c : Context, shareInfo: ShareInfo){
            // The extra key "shareInfo" must match the key that initView reads back.
            val intent = Intent(c,InnerShareActivity::class.java!!).putExtra("shareInfo", CommonUtils.getJsonStr(shareInfo))
            c.startActivity(intent)
        }

    }
    override val contentViewLayout: Int get() {
        return R.layout.activity_inner_share
    }
    lateinit var shareInfo: ShareInfo
    var shareUrl = ""
    override fun initView() {
        var user = CommonUtils.getUser()
        var str = intent.getStringExtra("shareInfo")
        shareInfo = CommonUtils.getObjectFromStr(str, ShareInfo::class.java)
        // The URL carries the current user's ids, and the ShareInfo's userid as puserid. Each
        // button later appends its own shareSource parameter.
        shareUrl = "${Constants.BASEURL}api/cms_api/static/VideoH5/html/${shareInfo.type}.html?id=${shareInfo.id}&type=${shareInfo.type}&" +
                "userid=${user.id}&puserid=${shareInfo.userid}&storeid=${user.current_user_store_role.store_id}&groupid=${user.group_id}&chat_id=${shareInfo.chat_id}" +
                "&task_id=${shareInfo.task_id}"
        super.initView()

    }

    override fun initContent() {
        super.initContent()
        // Both share targets are set up here, before their buttons get click handlers.
        regToWx()
        initWeWork()
        findViewById<Button>(R.id.tvWeWork).click {
            shareToWework(shareInfo.title,shareInfo.store_name,"$shareUrl&shareSource=wework",shareInfo.cover)
        }
        findViewById<Button>(R.id.tvWeChat).click {
            shareToWechat(0,shareInfo.title,shareInfo.store_name,"$shareUrl&shareSource=weixin",shareInfo.cover)
        }

    }


}
