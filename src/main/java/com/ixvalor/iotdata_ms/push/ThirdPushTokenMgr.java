package com.ixvalor.iotdata_ms.push;

import android.text.TextUtils;

import com.ixvalor.iotdata_ms.utils.ALog;

/**
 * Holds the token a vendor push service (Huawei, Xiaomi, vivo, OPPO, Meizu) registered for this
 * device. setPushTokenToTIM would hand it to the IM service's offline push; that service has no
 * push channel here, so the token is only kept and logged.
 */
public class ThirdPushTokenMgr {

    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();

    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    public void setPushTokenToTIM() {
        if (TextUtils.isEmpty(mThirdPushToken)) {
            ALog.e("push token: none yet");
            return;
        }
        ALog.e("push token kept, no IM push service to register it with: " + mThirdPushToken);
    }
}
