/*
 * Declares the callbacks a live room delivers. The six outer methods report room events: errors,
 * room teardown, audience arrivals and departures, and text and custom messages. Each nested
 * interface answers one request with either onError, carrying a code and text, or onSuccess.
 * MSLiveRoomImpl posts its callbacks through its listener handler and calls one of the two nested
 * methods for each request.
 */
package com.ixvalor.iotdata_ms.im;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * What a live room tells its screen (set with MSLiveRoom.setListener), and the one-shot
 * callbacks of the MSLiveRoom calls. Every callback runs on the listener handler's thread.
 */
public interface IMLVBLiveRoomListener {

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onRoomDestroy(String roomID);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        /**
         * roomID is the id the caller passed to createRoom, handed back.
         */
        void onSuccess(String roomID);
    }

    interface EnterRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface GetAudienceListCallback {
        void onError(int errCode, String errInfo);

        /**
         * The list is built for this call and leaves out the user who asked.
         */
        void onSuccess(ArrayList<AudienceInfo> audienceInfoList);
    }
}
