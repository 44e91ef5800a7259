/*
 * Declares a live-room API covering login, room creation, entry and exit, messaging, audience
 * listing and listener setup, with results reported through IMLVBLiveRoomListener callbacks.
 * Callers get an instance through sharedInstance and release it through destroySharedInstance,
 * both of which forward to MSLiveRoomImpl.
 */
package com.ixvalor.iotdata_ms.im;

import android.content.Context;
import android.os.Handler;

public abstract class MSLiveRoom {

    public static MSLiveRoom sharedInstance(Context context) {
        return MSLiveRoomImpl.sharedInstance(context);
    }

    /**
     * Delegates teardown entirely to MSLiveRoomImpl; this class keeps no state of its own.
     */
    public static void destroySharedInstance() {
        MSLiveRoomImpl.destroySharedInstance();
    }

    public abstract void setSelfProfile(String userName, String avatarURL);

    public abstract void login(LoginInfo loginInfo, IMLVBLiveRoomListener.LoginCallback callback);

    public abstract void logout();

    public abstract void createRoom(String roomId, String roomName, IMLVBLiveRoomListener.CreateRoomCallback callback);

    public abstract void enterRoom(String roomId, IMLVBLiveRoomListener.EnterRoomCallback callback);

    public abstract void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback);

    public abstract void sendRoomTextMsg(String message, IMLVBLiveRoomListener.SendRoomTextMsgCallback callback);

    public abstract void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback);

    public abstract void getAudienceList(IMLVBLiveRoomListener.GetAudienceListCallback callback);

    public abstract void setListener(IMLVBLiveRoomListener listener);

    public abstract void setListenerHandler(Handler handler);
}
