package com.ixvalor.iotdata_ms.ui.activity

/**
 * 视频分享对话框宿主: what the video share-button listeners (WeixinShareListener, QqShareListener,
 * CopyLinkListener ...) read from the dialog that made them. ShareConvertListener is the one.
 */
interface ShareDialogHost {
    val activity: VideoActivity

    /** The link to share, already carrying the shareId. */
    val shareUrl: String
}
