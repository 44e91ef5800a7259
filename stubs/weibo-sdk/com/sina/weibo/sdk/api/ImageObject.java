// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk.api.ImageObject: a local image to share.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
}
