// Stand-in for the Aria downloader's com.arialyy.aria.core.download.DownloadEntity: the record of
// one download task (its state, file and progress).
package com.arialyy.aria.core.download;

import java.io.File;

public class DownloadEntity {
    public static final int STATE_FAIL = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_CANCEL = 7;

    private final long id;
    private final String url;
    private final String filePath;
    final String extendField;
    volatile int state = STATE_WAIT;
    volatile long fileSize;
    volatile long currentProgress;
    volatile long speed;

    DownloadEntity(long id, String url, String filePath, String extendField) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.extendField = extendField;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    public int getState() {
        return state;
    }

    /** Bytes; 0 while unknown. */
    public long getFileSize() {
        return fileSize;
    }

    /** 0..100; 0 while the size is unknown. */
    public int getPercent() {
        long size = fileSize;
        return size > 0 ? (int) (currentProgress * 100 / size) : 0;
    }

    /** Bytes per second over the last second while running, else 0. */
    public long getSpeed() {
        return speed;
    }
}
