// Stand-in for the WeCom (WeWork) API's com.tencent.wework.api.model.WWMediaText: a text message.
package com.tencent.wework.api.model;

public class WWMediaText extends BaseMessage {
    public String text;
    public String description;
}
