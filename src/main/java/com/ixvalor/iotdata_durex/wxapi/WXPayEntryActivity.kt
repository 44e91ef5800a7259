package com.ixvalor.iotdata_durex.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ixvalor.iotdata_ms.pojo.event.WechatPaySuccEvent
import com.ixvalor.iotdata_ms.ui.widget.T
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay's result screen: WeChat opens <application id>.wxapi.WXPayEntryActivity with the
 * answer to a PayReq. A paid order is handed on as WechatPaySuccEvent, which RenewalActivity and
 * CreateStoreActivity wait for (the Alipay path posts the same event); then the screen closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // An intent that does not come from WeChat carries no answer.
        if (api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    T.show(this, "支付成功", 1)
                    EventBus.getDefault().post(WechatPaySuccEvent())
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> T.show(this, "支付取消", 2)
                else -> T.show(this, "支付失败", 3)
            }
        }
        finish()
    }
}
