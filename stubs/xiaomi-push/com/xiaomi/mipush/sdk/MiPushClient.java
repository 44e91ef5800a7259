// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient. There is no MiPush service on
// this host: registering does nothing and no registration id is ever issued.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
