/*
 * Reads a video's width, rotation, height and bitrate through an Android MediaMetadataRetriever
 * and returns them as integers keyed "width", "rotate", "height" and "bitrate".
 */
package com.ixvalor.iotdata_ms.utils

import android.media.MediaMetadataRetriever

/**
 * MediaMetadataRetriever.getVideoInfo()    获取视频参数
 * @param path :String           视频路径
 */
fun MediaMetadataRetriever.getVideoInfo(path: String): Map<String, Int> {
    // The source must be set before any extractMetadata call, because the retriever reads from
    // whatever source it was last given.
    this.setDataSource(path)
    val map = mutableMapOf<String,Int>()
// 获取视频宽度
    val video_width = this.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
    // Metadata values come back as text, so each one is parsed into an Int before it is stored.
    map["width"] = video_width.toInt()
// 获取视频旋转方向
    val rotation = this.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
    map["rotate"] =  rotation.toInt()
// 获取视频高度
    val height = this.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
    map["height"] = height.toInt()
// 获取视频比特率
    val bitrate = this.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
    map["bitrate"] = bitrate.toInt()

    return map
}
