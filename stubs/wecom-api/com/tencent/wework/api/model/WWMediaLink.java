// Stand-in for the WeCom (WeWork) API's com.tencent.wework.api.model.WWMediaLink: a link message.
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {
    public String thumbUrl;
    public String webpageUrl;
    public String title;
    public String description;
}
