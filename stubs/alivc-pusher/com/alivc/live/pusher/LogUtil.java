// Stand-in for the Aliyun live pusher's com.alivc.live.pusher.LogUtil: the SDK's debug log switch.
package com.alivc.live.pusher;

public final class LogUtil {
    private LogUtil() {
    }

    public static void disableDebug() {
    }
}
