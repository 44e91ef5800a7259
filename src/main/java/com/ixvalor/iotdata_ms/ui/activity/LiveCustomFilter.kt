/*
 * Implements the pusher's custom beauty-filter hook as a pass-through: every frame's input texture
 * id is returned unchanged, and create, parameter updates, switching and destroy do nothing.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.alivc.component.custom.AlivcLivePushCustomFilter

/**
 * 自定义美颜需要实现这个类
 */
class LiveCustomFilter internal constructor() : AlivcLivePushCustomFilter {
    override fun customFilterCreate() {
    }

    /**
     * The values passed here are not stored, so they cannot affect customFilterProcess.
     */
    override fun customFilterUpdateParam(
        fSkinSmooth: Float,
        fWhiten: Float,
        fWholeFacePink: Float,
        fThinFaceHorizontal: Float,
        fCheekPink: Float,
        fShortenFaceVertical: Float,
        fBigEye: Float
    ) {
    }

    override fun customFilterProcess(
        inputTexture: Int,
        textureWidth: Int,
        textureHeight: Int,
        extra: Long
    ): Int {
        //不做处理，直接返回输入纹理
        return inputTexture
    }

    override fun customFilterSwitch(on: Boolean) {}
    override fun customFilterDestroy() {
    }
}
