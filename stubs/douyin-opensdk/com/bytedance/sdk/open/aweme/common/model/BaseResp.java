// Stand-in for the Douyin (ByteDance) open SDK's com.bytedance.sdk.open.aweme.common.model.BaseResp.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
