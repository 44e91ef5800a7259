// Stand-in for the Douyin (ByteDance) open SDK's com.bytedance.sdk.open.aweme.TikTokOpenApiFactory.
// There is no Douyin app on this host: the API it makes shares nothing and handles no intent.
package com.bytedance.sdk.open.aweme;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

public final class TikTokOpenApiFactory {
    private TikTokOpenApiFactory() {
    }

    public static TiktokOpenApi create(Activity activity, int target) {
        return new TiktokOpenApi() {
            /** Douyin never calls back, so any intent that arrives is not a Douyin response. */
            @Override
            public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
                if (handler != null) {
                    handler.onErrorIntent(intent);
                }
                return false;
            }

            /** Douyin is not installed: nothing is shared. */
            @Override
            public boolean share(Share.Request request) {
                return false;
            }
        };
    }
}
