// Stand-in for Huawei HMS Push's com.huawei.hms.push.HmsMessageService, the Service that HMS calls
// with tokens and messages. There are no HMS services on this host, so nothing ever calls it.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
