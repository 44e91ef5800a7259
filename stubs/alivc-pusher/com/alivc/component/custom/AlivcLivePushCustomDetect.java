// Stand-in for the Aliyun live pusher's com.alivc.component.custom.AlivcLivePushCustomDetect, a
// per-frame detection hook. The app's two implementations disagree on its methods (one has
// customDetectInit, customDetectSetResource and a texture/String customDetectProcess, the other a
// buffer/long customDetectProcess), so those have defaults. The stand-in pusher has no camera
// frames and never calls the hook.
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    default void customDetectInit(int width, int height) {
    }

    default String customDetectProcess(int textureIn, int textureOut, int width, int height,
            String extra) {
        return extra;
    }

    default long customDetectProcess(long data, int width, int height, int rotation, int format,
            long extra) {
        return 0L;
    }

    default void customDetectSetResource(String assetsDir) {
    }

    void customDetectDestroy();
}
