// Stand-in for the Douyin (ByteDance) open SDK's com.bytedance.sdk.open.aweme.base.TikTokMediaContent:
// the media of a share request.
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public IMediaObject mMediaObject;
}
