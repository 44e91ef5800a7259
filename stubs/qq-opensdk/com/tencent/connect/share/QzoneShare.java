// Stand-in for the QQ Open SDK's com.tencent.connect.share.QzoneShare: the Bundle keys and values
// of a share to Qzone (the app fills the Bundle; the Tencent stand-in sends nothing).
package com.tencent.connect.share;

public final class QzoneShare {
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    private QzoneShare() {
    }
}
