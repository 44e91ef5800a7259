// Stand-in for the Aria downloader's com.arialyy.aria.core.download.target.HttpNormalTarget: an
// existing task (Aria.download(obj).load(taskId)). An unknown id does nothing.
package com.arialyy.aria.core.download.target;

import com.arialyy.aria.core.download.DownloadQueue;

public class HttpNormalTarget {
    private final long taskId;

    public HttpNormalTarget(long taskId) {
        this.taskId = taskId;
    }

    public void stop() {
        DownloadQueue.get().stop(taskId);
    }

    /** Continues from the bytes already written, where the server allows a range. */
    public void resume() {
        DownloadQueue.get().resume(taskId);
    }

    /** Removes the task, and its file when removeFile is true. */
    public void cancel(boolean removeFile) {
        DownloadQueue.get().cancel(taskId, removeFile);
    }

    public String getExtendField() {
        return DownloadQueue.get().extendField(taskId);
    }
}
