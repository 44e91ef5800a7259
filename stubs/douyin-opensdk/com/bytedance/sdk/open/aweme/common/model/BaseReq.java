// Stand-in for the Douyin (ByteDance) open SDK's com.bytedance.sdk.open.aweme.common.model.BaseReq.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
