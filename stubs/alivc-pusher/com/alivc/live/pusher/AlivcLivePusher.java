// Stand-in for the Aliyun live pusher com.alivc.live.pusher.AlivcLivePusher. There is no camera
// capture or stream encoder on this host: starting the preview or a push (or restarting it)
// reports "not available" through the error listener's onSystemError instead of showing or
// sending anything, and nothing throws. The network listener, custom hooks and beauty settings
// are accepted but never used, since no frame is captured and no connection is made.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {
    /** Code of the error reported when preview or push is asked for. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private AlivcLivePushErrorListener errorListener;

    public void init(Context context, AlivcLivePushConfig config) {
    }

    public void reinit(AlivcLivePushConfig config) {
    }

    public void destroy() {
    }

    public void setLogLevel(AlivcLivePushLogLevel level) {
    }

    public void setCustomDetect(AlivcLivePushCustomDetect detect) {
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
    }

    public void startPreview(SurfaceView view) {
        reportNotAvailable("preview");
    }

    public void stopPreview() {
    }

    public void startPush(String url) {
        reportNotAvailable("push");
    }

    public void restartPush() {
        reportNotAvailable("push");
    }

    public void stopPush() {
    }

    public void switchCamera() {
    }

    public void setFlash(boolean open) {
    }

    public void setPushMirror(boolean mirror) {
    }

    public void setPreviewMirror(boolean mirror) {
    }

    public void setLightOpen(boolean open) {
    }

    public void setBeautyWhite(int value) {
    }

    public void setBeautyBuffing(int value) {
    }

    public void setBeautyThinFace(int value) {
    }

    public void setBeautyBigEye(int value) {
    }

    private void reportNotAvailable(String what) {
        if (errorListener != null) {
            errorListener.onSystemError(this,
                    new AlivcLivePushError(ERROR_NOT_AVAILABLE, what + " not available"));
        }
    }
}
