// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk.share.WbShareHandler. There is no Weibo
// app on this host: a share opens nothing and sends nothing, and no result ever comes back, so
// doResultIntent reports nothing (never a success).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public void setProgressColor(int color) {
        // No progress is ever shown.
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // Weibo is not installed: nothing to open.
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        // No Weibo result can arrive here.
    }
}
