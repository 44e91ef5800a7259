package com.ixvalor.iotdata_ms.utils

/**
 * Progress of a video compression; AudioThread reports the audio track's share (0..1).
 */
interface VideoProgress {
    fun setAudioProgress(progress: Float)
}
