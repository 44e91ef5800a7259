/*
 * A thread that copies the compressed audio track of a video file into a shared MediaMuxer and can
 * trim it to a range in milliseconds. It first waits on a latch that another party counts down
 * once the muxer has started. It then reads the samples with its own MediaExtractor and writes
 * them with timestamps shifted so that the range starts at zero. Progress goes through its own
 * onProgress to an optional VideoProgress. Any exception is stored for exception rather than
 * thrown, and the extractor is always released.
 */
package com.ixvalor.iotdata_ms.utils

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class AudioThread(private val context: Context, private val videoPath: String, private val muxer: MediaMuxer, private val startTimeMs: Int?, private val endTimeMs: Int?,
                  private val muxerAudioTrackIndex: Int,
                  private val muxerStartLatch: CountDownLatch) : Thread(), CommpressProgressListener {
    private var mException: Exception? = null
    private var mExtractor: MediaExtractor = MediaExtractor()
    /**
     * This is optional: progress updates are dropped until setProgressAve is called, because every
     * use checks isInitialized.
     */
    private lateinit var mProgressAve: VideoProgress

    val exception: Exception?
        get() = mException

    /**
     * writeAudioTrack gets this thread as its listener, so each clamped fraction arrives here.
     */
    override fun onProgress(progress: Float) {
        if (this::mProgressAve.isInitialized) {
            mProgressAve.setAudioProgress(progress)
        }
    }

    override fun run() {
        super.run()
        try {
            doProcessAudio()
        } catch (e: Exception) {
            // Failures, including the latch timeout, end the thread quietly. Callers learn of them
            // only through exception.
            mException = e
            ALog.e(e.message.toString())
        } finally {
            mExtractor.release()
        }
    }

    //---------------------------------------Audio Extract Inner Functions----------------------------------------------
    //------------------------------------------------------------------------------------------------------------------
    @Throws(Exception::class)
    private fun doProcessAudio() {
        mExtractor.setDataSource(videoPath)
        val audioIndex = VideoCompressor().selectTrack(mExtractor, true)
        // Only a non-negative index is treated as an audio track. Without one nothing is written,
        // but progress is still set to 1 below.
        if (audioIndex >= 0) {
            mExtractor.selectTrack(audioIndex)
            // 毫秒转换为微秒
            var st: Long? = null
            var et: Long? = null
            if (startTimeMs != null) {
                // Long multiply keeps times above 2,147,483 ms (about 35.8 minutes) in range.
                st = startTimeMs * 1000L
            }
            if (endTimeMs != null) {
                et = endTimeMs * 1000L
            }
            // 等待混合器启动
            if (!muxerStartLatch.await(3, TimeUnit.SECONDS)) {
                // If the muxer has not started within 3 seconds, this stops the copy. No audio
                // sample has been written at that point.
                throw TimeoutException("wait muxerStartLatch timeout!")
            }
            // A base of 0 makes the first sample of the range land at time 0 in the output. The
            // returned last timestamp is not used.
            writeAudioTrack(mExtractor, muxer, muxerAudioTrackIndex, st, et, 0, this)
        }
        if (this::mProgressAve.isInitialized) {
            mProgressAve.setAudioProgress(1f)
        }
    }

    fun setProgressAve(progressAve: VideoProgress) {
        mProgressAve = progressAve
    }


    //------------------------------------------ Audio Copy ------------------------------------------
    //------------------------------------------------------------------------------------------------
    @Throws(IOException::class)
    private fun writeAudioTrack(extractor: MediaExtractor, mediaMuxer: MediaMuxer, muxerAudioTrackIndex: Int,
                                startTimeUs: Long?, endTimeUs: Long?, baseMuxerFrameTimeUs: Long,
                                listener: CommpressProgressListener?): Long {
        // Returns the presentation time of the last written sample, or baseMuxerFrameTimeUs when
        // none was written.
        var baseTimeUs = baseMuxerFrameTimeUs
        val audioExtractorIndex = VideoCompressor().selectTrack(extractor, true)
        extractor.selectTrack(audioExtractorIndex)
        var st = 0L
        if (startTimeUs != null) {
            st = startTimeUs
        }
        // The seek lands on a sync sample, which may lie before st. The loop skips such samples.
        extractor.seekTo(st, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        val audioFormat = extractor.getTrackFormat(audioExtractorIndex)
        val audioDuration = audioFormat.getLong(MediaFormat.KEY_DURATION)
        var buffer = ByteBuffer.allocateDirect(audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
        val info = MediaCodec.BufferInfo()
        while (true) {
            val sampleTime = extractor.sampleTime
            // MediaExtractor reports -1 when no samples are left.
            if (sampleTime.toInt() == -1) {
                break
            }
            if (sampleTime < st) {
                extractor.advance()
                continue
            }
            // The end bound is inclusive, so a sample at exactly endTimeUs is still written.
            if (endTimeUs != null && sampleTime > endTimeUs) {
                break
            }
            if (listener != null) {
                // Example: with st 2,000,000, endTimeUs 6,000,000 and sampleTime 4,000,000, the
                // progress is 0.5. Without an end, the full track duration is the divisor. The
                // result is clamped to the range 0 to 1.
                var progress:Float = if (endTimeUs == null) {
                    (sampleTime - st).toFloat() / audioDuration
                } else {
                    (sampleTime - st).toFloat() / (endTimeUs - st)
                }
                if (progress < 0){
                    progress = 0f
                }
                if (progress > 1){
                    progress = 1f
                }
                listener.onProgress(progress)
            }
            // Example: a sample at 4,000,000 us with st 2,000,000 and base 0 is written at
            // 2,000,000 us.
            info.presentationTimeUs = sampleTime - st + baseMuxerFrameTimeUs
            info.flags = extractor.sampleFlags
            info.size = extractor.readSampleData(buffer, 0)
            // A negative size means no sample could be read, so the copy ends.
            if (info.size < 0) {
                break
            }
            ALog.d("writeAudioSampleData,time:${info.presentationTimeUs/1000f}")
            mediaMuxer.writeSampleData(muxerAudioTrackIndex, buffer, info)
            baseTimeUs = info.presentationTimeUs
            extractor.advance()
        }
        return baseTimeUs
    }

    /**
     * These callbacks are empty because this thread only uses onProgress.
     */
    override fun onFinished() {

    }

    override fun onStart() {

    }

    override fun onSuccess() {

    }
}
