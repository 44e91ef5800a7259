// Stand-in for the Douyin (ByteDance) open SDK's com.bytedance.sdk.open.aweme.base.IMediaObject:
// the media held by a TikTokMediaContent.
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
