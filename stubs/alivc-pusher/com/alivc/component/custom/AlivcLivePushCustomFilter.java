// Stand-in for the Aliyun live pusher's com.alivc.component.custom.AlivcLivePushCustomFilter, a
// per-frame beauty filter hook. The app's two implementations disagree on customFilterUpdateParam
// (4 or 7 floats) and customFilterSwitch (no argument or a Boolean), so both forms have defaults.
// The stand-in pusher has no camera frames and never calls the hook.
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    default void customFilterUpdateParam(float previewWidth, float previewHeight, float pushWidth,
            float pushHeight) {
    }

    default void customFilterUpdateParam(float skinSmooth, float whiten, float wholeFacePink,
            float thinFaceHorizontal, float cheekPink, float shortenFaceVertical, float bigEye) {
    }

    default void customFilterSwitch() {
    }

    default void customFilterSwitch(boolean on) {
    }

    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    void customFilterDestroy();
}
