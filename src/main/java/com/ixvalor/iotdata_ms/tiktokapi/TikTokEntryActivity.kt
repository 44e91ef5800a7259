/*
 * Entry activity that hands its launching intent to a TikTok open API handler, which calls back
 * onReq, onResp or onErrorIntent on this activity. A share response logs its error code and
 * message and then closes the screen. An unreadable intent closes it at once. Any other response
 * leaves it open.
 */
package com.ixvalor.iotdata_ms.tiktokapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.aweme.share.Share
import com.ixvalor.iotdata_ms.utils.ALog

class TikTokEntryActivity : Activity(), TikTokApiEventHandler {
    private var ttOpenApi: TiktokOpenApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ttOpenApi = TikTokOpenApiFactory.create(this, 1)
        // handleIntent must run after ttOpenApi is assigned, and it delivers its callbacks to this
        // activity.
        ttOpenApi!!.handleIntent(intent, this)
    }

    override fun onErrorIntent(intent: Intent?) {
        finish()
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        // 4 为分享的回调类型
        if (resp.type == 4) {
            val response: Share.Response = resp as Share.Response
            ALog.e(" code：${response.errorCode} 文案：${response.errorMsg}")
            // Responses of any other type skip finish, so the activity stays on screen.
            finish()
        }
    }
}
