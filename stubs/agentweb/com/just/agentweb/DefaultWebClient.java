// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry serves:
// how links to other apps (schemes other than http and https) are handled.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class DefaultWebClient {

    public enum OpenOtherPageWays {
        /** Ask the user before leaving for the other app. */
        ASK
    }

    private DefaultWebClient() {
    }

    /**
     * true when AgentWeb takes care of url and the WebView must not load it. http(s) URLs load
     * in the WebView. Others open their app (after asking, with ASK; never, without a way set);
     * a URL no app can open is swallowed when interceptUnknown is set.
     */
    static boolean handle(Activity activity, String url, OpenOtherPageWays ways, boolean interceptUnknown) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean canOpen = intent.resolveActivity(activity.getPackageManager()) != null;
        if (!canOpen) return interceptUnknown;
        if (ways == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setMessage("是否离开当前页面，前往其他应用？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            // the app went away since the check
                        }
                    })
                    .show();
        }
        return true;
    }
}
