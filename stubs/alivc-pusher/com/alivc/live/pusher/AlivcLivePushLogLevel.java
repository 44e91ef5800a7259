// Stand-in for the Aliyun live pusher's com.alivc.live.pusher.AlivcLivePushLogLevel: the SDK's log
// level.
package com.alivc.live.pusher;

public enum AlivcLivePushLogLevel {
    AlivcLivePushLogLevelError
}
