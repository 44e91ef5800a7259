// Stand-in for OPPO/Heytap push's com.heytap.msp.push.service.DataMessageCallbackService, the
// Service Heytap push delivers pass-through messages to. There is no Heytap push service on this
// host, so no message arrives.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
