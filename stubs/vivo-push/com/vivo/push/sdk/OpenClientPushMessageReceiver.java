// Stand-in for vivo Push's com.vivo.push.sdk.OpenClientPushMessageReceiver, the BroadcastReceiver
// vivo Push delivers notification clicks and registration ids to. There is no vivo push service on
// this host, so no broadcast carries one and the callbacks are never called.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
