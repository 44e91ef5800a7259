// Stand-in for OPPO/Heytap push's com.heytap.msp.push.HeytapPushManager. There is no Heytap push
// service on this host: push is reported as unsupported, and registering issues no token (the
// callback is not called).
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret,
            ICallBackResultService callback) {
    }
}
