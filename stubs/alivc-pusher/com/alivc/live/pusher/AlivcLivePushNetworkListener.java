// Stand-in for the Aliyun live pusher's com.alivc.live.pusher.AlivcLivePushNetworkListener: the
// connection events of a push. The stand-in pusher never connects, so none is ever raised.
package com.alivc.live.pusher;

public interface AlivcLivePushNetworkListener {
    String onPushURLAuthenticationOverdue(AlivcLivePusher pusher);

    void onConnectFail(AlivcLivePusher pusher);

    void onSendDataTimeout(AlivcLivePusher pusher);

    void onNetworkPoor(AlivcLivePusher pusher);

    void onNetworkRecovery(AlivcLivePusher pusher);

    void onReconnectFail(AlivcLivePusher pusher);

    void onReconnectStart(AlivcLivePusher pusher);

    void onReconnectSucceed(AlivcLivePusher pusher);

    void onSendMessage(AlivcLivePusher pusher);

    void onConnectionLost(AlivcLivePusher pusher);

    void onPacketsLost(AlivcLivePusher pusher);
}
