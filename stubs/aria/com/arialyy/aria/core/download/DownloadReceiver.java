// Stand-in for the Aria downloader's com.arialyy.aria.core.download.DownloadReceiver: what
// Aria.download(obj) returns.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.download.target.HttpBuilderTarget;
import com.arialyy.aria.core.download.target.HttpNormalTarget;

import java.util.List;

public class DownloadReceiver {
    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /**
     * From now on obj's methods annotated with com.arialyy.annotations.Download.onTaskStart,
     * onWait, onTaskResume, onTaskRunning, onTaskStop, onTaskComplete, onTaskFail or onTaskCancel
     * (each taking one DownloadTask) are called on the main thread for every task's events.
     */
    public void register() {
        DownloadQueue.get().register(obj);
    }

    public void unRegister() {
        DownloadQueue.get().unRegister(obj);
    }

    /** A new task for this URL. */
    public HttpBuilderTarget load(String url) {
        return new HttpBuilderTarget(url);
    }

    /** The task with this id. */
    public HttpNormalTarget load(long taskId) {
        return new HttpNormalTarget(taskId);
    }

    /** Every task of this process, oldest first. */
    public List<DownloadEntity> getTaskList() {
        return DownloadQueue.get().entities();
    }

    /** Resumes every stopped or failed task. */
    public void resumeAllTask() {
        DownloadQueue.get().resumeAll();
    }
}
