// Stand-in for the Douyin (ByteDance) open SDK's com.bytedance.sdk.open.aweme.share.Share: the share
// request and its response (type 4).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Share {
    private static final int TYPE_SHARE = 4;

    private Share() {
    }

    public static class Request extends BaseReq {
        public TikTokMediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }
}
