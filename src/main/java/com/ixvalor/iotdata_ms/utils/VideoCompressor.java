package com.ixvalor.iotdata_ms.utils;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Video compression for uploads: {@link #selectTrack} finds a clip's audio or video track, and
 * {@link #processor(Context)} builds a re-encoding job (input, output, bitrate, frame rate, size).
 * <p>
 * Re-encoding needs the device's hardware MediaCodec encoder with a Surface input, which this
 * build does not have, so {@link Processor#process()} does not produce an output file: it checks
 * the job, then throws. Both callers (UploadActivity, SubLiveActivity) catch that, close their
 * progress dialog and show "视频处理错误,请重试"; videos that need no compression go straight to
 * upload in their code and never reach here.
 */
public class VideoCompressor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    /**
     * Index of the first audio (audio = true) or video track of the extractor's source, or -1
     * when it has none.
     */
    public int selectTrack(MediaExtractor extractor, boolean audio) {
        String prefix = audio ? "audio/" : "video/";
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    public static class Processor {
        private final Context context;
        private String input;
        private String output;
        private int bitrate;
        private int frameRate;
        private int outHeight;
        private int outWidth;
        private CommpressProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor progressListener(CommpressProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Checks the job, then throws: there is no encoder to run it on (see the class comment).
         * The listener is not called, so the caller's catch is the one place the failure shows.
         */
        public void process() throws Exception {
            if (input == null || !new File(input).isFile()) {
                throw new FileNotFoundException("视频文件不存在: " + input);
            }
            if (output == null || output.isEmpty()) {
                throw new IllegalArgumentException("没有输出文件");
            }
            if (outWidth <= 0 || outHeight <= 0 || bitrate <= 0 || frameRate <= 0) {
                throw new IllegalArgumentException("压缩参数错误");
            }
            throw new UnsupportedOperationException("设备不支持视频压缩");
        }
    }
}
