/*
 * Holds one audience member's identity and fills name and avatar from the JSON string in userInfo.
 */
package com.ixvalor.iotdata_ms.im;

import org.json.JSONException;
import org.json.JSONObject;

public class AudienceInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String userInfo;

    public void transferUserInfo() {
        try {
            // Missing keys yield empty strings; malformed JSON leaves both fields unchanged.
            JSONObject jsonObject = new JSONObject(userInfo);
            userName = jsonObject.optString("userName");
            userAvatar = jsonObject.optString("userAvatar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
