package com.ixvalor.iotdata_ms.utils

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

/**
 * Shared Glide settings of the ImageView helpers in ImageLoadUtil.kt: each helper stores fresh
 * options with setOption before it reads [option].
 */
object ImageLoadUtil {
    private var mOption: RequestOptions? = null

    val option: RequestOptions?
        get() = mOption

    fun setOption(option: RequestOptions) {
        mOption = option
    }

    /** Cross-fade that also works over a placeholder */
    val drawableCrossFadeFactory: DrawableCrossFadeFactory =
            DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
}
