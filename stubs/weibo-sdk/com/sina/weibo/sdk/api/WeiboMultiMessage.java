// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk.api.WeiboMultiMessage: the parts of one
// share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
