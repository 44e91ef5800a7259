/*
 * Implements the live-room API on top of ImCloud, keeping one login (mLoginInfo) and one current
 * room (mRoomID) in a process-wide singleton. Each request makes its ImCloud call on the caller's
 * thread and updates local state from the returned code. It then posts the outcome to
 * mListenerHandler, so callbacks arrive on that handler's thread. As an ImCloud.Receiver, it turns
 * service pushes into listener events the same way. Login must succeed before createRoom or
 * enterRoom, and a room must be current before sending or listing the audience.
 */
package com.ixvalor.iotdata_ms.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imcloud.ImCloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The live room over the IM service: one logged-in user, at most one room at a time. Results and
 * room events are posted to the listener handler (the main thread unless setListenerHandler
 * changed it). Messages the user sends reach the other members of the room, not the sender.
 */
public class MSLiveRoomImpl extends MSLiveRoom implements ImCloud.Receiver {

    /**
     * Created by sharedInstance and cleared by destroySharedInstance; both methods synchronize on
     * the class.
     */
    private static MSLiveRoomImpl sInstance;

    private final ImCloud mCloud = ImCloud.get();
    /**
     * Defaults to the main looper, so callbacks reach UI code unless setListenerHandler swaps the
     * handler.
     */
    private Handler mListenerHandler = new Handler(Looper.getMainLooper());
    private IMLVBLiveRoomListener mListener;
    /**
     * Set only after ImCloud.login returns OK. isLoggedIn also asks ImCloud, so a non-null value
     * alone does not mean a live session.
     */
    private LoginInfo mLoginInfo;
    private String mUserName = "";
    private String mUserAvatar = "";
    /**
     * Null whenever no room is current; the send and audience calls check it through canSend.
     */
    private String mRoomID;

    private MSLiveRoomImpl(Context context) {
    }

    public static synchronized MSLiveRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MSLiveRoomImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            // Logs out first, so the ImCloud session ends before the instance is dropped.
            sInstance.logout();
            sInstance = null;
        }
    }

    /**
     * @param userName the name the other members see
     * @param avatarURL the avatar the other members see
     */
    @Override
    public void setSelfProfile(String userName, String avatarURL) {
        mUserName = userName == null ? "" : userName;
        mUserAvatar = avatarURL == null ? "" : avatarURL;
        // If logged in, also writes the new profile into the member record ImCloud returns for
        // this user. Before login, the values wait in the fields and login sends them.
        ImCloud.Member me = mLoginInfo == null ? null : mCloud.member(mLoginInfo.userID);
        if (me != null) {
            me.userName = mUserName;
            me.userAvatar = mUserAvatar;
        }
    }

    @Override
    public void login(LoginInfo loginInfo, final IMLVBLiveRoomListener.LoginCallback callback) {
        // Rejected before ImCloud is touched; the error is still posted rather than called
        // directly.
        if (loginInfo == null || loginInfo.userID == null || loginInfo.userID.isEmpty()) {
            post(() -> { if (callback != null) callback.onError(ImCloud.ERR_NOT_LOGGED_IN, "no user id"); });
            return;
        }
        // Non-empty values from LoginInfo override a profile set earlier with setSelfProfile, and
        // empty ones keep it. For example, setSelfProfile("Ann", a) followed by a login with
        // userName "" logs in as Ann.
        if (loginInfo.userName != null && !loginInfo.userName.isEmpty()) mUserName = loginInfo.userName;
        if (loginInfo.userAvatar != null && !loginInfo.userAvatar.isEmpty()) mUserAvatar = loginInfo.userAvatar;
        final int code = mCloud.login(new ImCloud.Member(loginInfo.userID, mUserName, mUserAvatar), loginInfo.userSig);
        // On failure, any earlier mLoginInfo is left in place.
        if (code == ImCloud.OK) mLoginInfo = loginInfo;
        post(() -> {
            if (callback == null) return;
            if (code == ImCloud.OK) callback.onSuccess();
            else callback.onError(code, "login failed: invalid userSig");
        });
    }

    @Override
    public void logout() {
        if (mLoginInfo != null) {
            mCloud.logout(mLoginInfo.userID);
        }
        // Local state is cleared even when nothing was logged in, so logout can be called
        // repeatedly.
        mLoginInfo = null;
        mRoomID = null;
    }

    @Override
    public void createRoom(String roomId, String roomName, final IMLVBLiveRoomListener.CreateRoomCallback callback) {
        final String id = roomId;
        // The caller's id becomes mRoomID only on OK, and the success callback reports the same id
        // back.
        final int code = isLoggedIn() ? mCloud.createRoom(id, roomName, mLoginInfo.userID, this) : ImCloud.ERR_NOT_LOGGED_IN;
        if (code == ImCloud.OK) mRoomID = id;
        post(() -> {
            if (callback == null) return;
            if (code == ImCloud.OK) callback.onSuccess(id);
            else callback.onError(code, errorText(code));
        });
    }

    @Override
    public void enterRoom(String roomId, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        final int code = isLoggedIn() ? mCloud.enterRoom(roomId, mLoginInfo.userID, this) : ImCloud.ERR_NOT_LOGGED_IN;
        if (code == ImCloud.OK) mRoomID = roomId;
        post(() -> {
            if (callback == null) return;
            if (code == ImCloud.OK) callback.onSuccess();
            else callback.onError(code, errorText(code));
        });
    }

    @Override
    public void exitRoom(final IMLVBLiveRoomListener.ExitRoomCallback callback) {
        final int code;
        // Checked in this order, so a logged-out user gets ERR_NOT_LOGGED_IN whether or not a room
        // is set.
        if (!isLoggedIn()) code = ImCloud.ERR_NOT_LOGGED_IN;
        else if (mRoomID == null) code = ImCloud.ERR_NOT_IN_ROOM;
        else code = mCloud.exitRoom(mRoomID, mLoginInfo.userID);
        // Cleared whatever the code, so even a failed exit leaves this side with no current room.
        mRoomID = null;
        post(() -> {
            if (callback == null) return;
            if (code == ImCloud.OK) callback.onSuccess();
            else callback.onError(code, errorText(code));
        });
    }

    @Override
    public void sendRoomTextMsg(String message, final IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        // canSend and sendError split the failures: a user who is logged in but has no room gets
        // ERR_NOT_IN_ROOM, and a logged-out user gets ERR_NOT_LOGGED_IN.
        final int code = canSend() ? mCloud.sendText(mRoomID, mLoginInfo.userID, message) : sendError();
        post(() -> {
            if (callback == null) return;
            if (code == ImCloud.OK) callback.onSuccess();
            else callback.onError(code, errorText(code));
        });
    }

    @Override
    public void sendRoomCustomMsg(String cmd, String message, final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        final int code = canSend() ? mCloud.sendCustom(mRoomID, mLoginInfo.userID, cmd, message) : sendError();
        post(() -> {
            if (callback == null) return;
            if (code == ImCloud.OK) callback.onSuccess();
            else callback.onError(code, errorText(code));
        });
    }

    /** The members of the current room other than this user. */
    @Override
    public void getAudienceList(final IMLVBLiveRoomListener.GetAudienceListCallback callback) {
        if (!canSend()) {
            final int code = sendError();
            post(() -> { if (callback != null) callback.onError(code, errorText(code)); });
            return;
        }
        // The list is built on the calling thread before posting, so the callback gets membership
        // as it was at call time.
        final ArrayList<AudienceInfo> list = new ArrayList<>();
        for (ImCloud.Member m : mCloud.members(mRoomID)) {
            // Compared by userId, so the current user is left out even when ImCloud lists them.
            if (!m.userId.equals(mLoginInfo.userID)) list.add(toAudience(m));
        }
        post(() -> { if (callback != null) callback.onSuccess(list); });
    }

    @Override
    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    @Override
    public void setListenerHandler(Handler handler) {
        // Null restores a main-looper handler, so post always has a handler to use.
        mListenerHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    // ImCloud.Receiver: what the service tells this member of the room.

    @Override
    public void onText(String roomId, ImCloud.Member from, String text) {
        // mListener is read when the runnable runs, so a listener set after the push but before
        // the post runs still receives it; if mListener is null, the message is dropped.
        post(() -> {
            if (mListener != null) mListener.onRecvRoomTextMsg(roomId, from.userId, from.userName, from.userAvatar, text);
        });
    }

    @Override
    public void onCustom(String roomId, ImCloud.Member from, String cmd, String message) {
        post(() -> {
            if (mListener != null) mListener.onRecvRoomCustomMsg(roomId, from.userId, from.userName, from.userAvatar, cmd, message);
        });
    }

    @Override
    public void onMemberEnter(String roomId, ImCloud.Member member) {
        final AudienceInfo info = toAudience(member);
        post(() -> { if (mListener != null) mListener.onAudienceEnter(info); });
    }

    @Override
    public void onMemberExit(String roomId, ImCloud.Member member) {
        final AudienceInfo info = toAudience(member);
        post(() -> { if (mListener != null) mListener.onAudienceExit(info); });
    }

    @Override
    public void onRoomDestroyed(String roomId) {
        // Only a destroy for the current room clears mRoomID; a destroy for any other room is
        // still forwarded to the listener.
        if (roomId.equals(mRoomID)) mRoomID = null;
        post(() -> { if (mListener != null) mListener.onRoomDestroy(roomId); });
    }

    private boolean isLoggedIn() {
        // Needs both the local record and ImCloud's view. If ImCloud reports no session, requests
        // fail as not logged in even though mLoginInfo remains.
        return mLoginInfo != null && mCloud.isLoggedIn(mLoginInfo.userID);
    }

    private boolean canSend() {
        return isLoggedIn() && mRoomID != null;
    }

    private int sendError() {
        return isLoggedIn() ? ImCloud.ERR_NOT_IN_ROOM : ImCloud.ERR_NOT_LOGGED_IN;
    }

    /**
     * Codes without a case fall back to "error " plus the number; for example, 7 gives "error 7".
     */
    private static String errorText(int code) {
        switch (code) {
            case ImCloud.ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ImCloud.ERR_NO_SUCH_ROOM:
                return "no such room";
            case ImCloud.ERR_NOT_IN_ROOM:
                return "not in a room";
            case ImCloud.ERR_INVALID_SIG:
                return "invalid userSig";
            default:
                return "error " + code;
        }
    }

    /** AudienceInfo carries the profile as userInfo JSON, as the room service sends it. */
    private static AudienceInfo toAudience(ImCloud.Member m) {
        AudienceInfo info = new AudienceInfo();
        info.userID = m.userId;
        // A missing name or avatar becomes an empty string, so userInfo always carries both keys.
        JSONObject json = new JSONObject();
        try {
            json.put("userName", m.userName == null ? "" : m.userName);
            json.put("userAvatar", m.userAvatar == null ? "" : m.userAvatar);
        } catch (JSONException ignored) {
            // put with a String key and value does not throw
        }
        info.userInfo = json.toString();
        info.transferUserInfo();
        return info;
    }

    private void post(Runnable r) {
        mListenerHandler.post(r);
    }
}
