// Stand-in for the Aria downloader's com.arialyy.aria.core.task.DownloadTask: what the annotated
// task callbacks receive.
package com.arialyy.aria.core.task;

import com.arialyy.aria.core.download.DownloadEntity;

public class DownloadTask {
    private final DownloadEntity entity;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    public String getFilePath() {
        return entity.getFilePath();
    }
}
