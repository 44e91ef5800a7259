// Stand-in for the WeCom (WeWork) API's com.tencent.wework.api.model.BaseMessage: the fields
// every message carries that the app sets.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
