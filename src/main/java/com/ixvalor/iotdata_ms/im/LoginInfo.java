package com.ixvalor.iotdata_ms.im;

/**
 * Who logs in to the IM service: the IM user id ("u" + app user id), the name and avatar the
 * other room members see, and the app id and signature the server hands out.
 */
public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
