// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk.auth.sso.SsoHandler. No Weibo sign-in
// happens on this host, so a result passed back is ignored.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
