/*
 * On a successful request, copies the app ID and user signature from the returned SimpleData into
 * the given LoginInfo, then logs in to the MSLiveRoom with it and logs the outcome through ALog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.im.IMLVBLiveRoomListener
import com.ixvalor.iotdata_ms.im.LoginInfo
import com.ixvalor.iotdata_ms.im.MSLiveRoom
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.utils.ALog

/**
 * 用于登录im
 */
internal class LoginIMCallback(
        private val activity: WatchLiveActivity,
        private val loginInfo: LoginInfo,
        private val liveRoom: MSLiveRoom
) : RequestCallBack<SimpleData>() {

    override fun onSuccess(entity: SimpleData?, message: String) {
        // A null entity carries no credentials, so login is skipped and nothing is logged.
        if (entity != null) {
            loginInfo.sdkAppID = entity.appId.toLong()
            loginInfo.userSig = entity.userSig
            // Both fields are set before this call, which receives the same LoginInfo object they
            // were written into.
            liveRoom.login(loginInfo, object : IMLVBLiveRoomListener.LoginCallback {
                override fun onError(errCode: Int, errInfo: String) {
                    ALog.e(activity, "聊天室登录失败 $errCode")
                }

                override fun onSuccess() {
                    ALog.e(activity, "聊天室登录成功")
                }
            })
        }
    }

    override fun onError(exception: Throwable) {
    }

}
