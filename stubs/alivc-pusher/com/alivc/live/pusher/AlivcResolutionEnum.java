// Stand-in for the Aliyun live pusher's com.alivc.live.pusher.AlivcResolutionEnum: the push
// resolution.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_720P
}
