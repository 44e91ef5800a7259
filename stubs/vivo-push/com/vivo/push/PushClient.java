// Stand-in for vivo Push's com.vivo.push.PushClient. There is no vivo push service on this host:
// no registration id is ever issued.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public String getRegId() {
        return null;
    }
}
