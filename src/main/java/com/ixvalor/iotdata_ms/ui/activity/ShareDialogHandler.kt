package com.ixvalor.iotdata_ms.ui.activity

/**
 * 直播分享对话框宿主: what the live share-button listeners (WechatShareListener, LiveQqShareListener,
 * SharePicListener ...) read from the dialog that made them. ShowShareDialogConvertListener is the
 * one.
 */
interface ShareDialogHandler {
    val activity: WatchLiveActivity

    /** The link to share, already carrying the shareId. */
    val shareUrlT: String
}
