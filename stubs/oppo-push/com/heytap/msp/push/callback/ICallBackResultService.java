// Stand-in for OPPO/Heytap push's com.heytap.msp.push.callback.ICallBackResultService: the results
// of push registration and settings.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String regId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String time);

    void onGetNotificationStatus(int code, int status);
}
