package com.ixvalor.iotdata_ms.utils

import android.provider.MediaStore

/**
 * What SelectorUtil picks; [data] is the media column that holds the file path.
 */
enum class SelectType(val data: String) {
    VIDEO(MediaStore.Video.Media.DATA),
    IMAGE(MediaStore.Images.Media.DATA)
}
