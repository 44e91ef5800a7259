// Stand-in for the Aria downloader's com.arialyy.aria.core.download.target.HttpBuilderTarget: the
// builder of a new HTTP download (Aria.download(obj).load(url)).
package com.arialyy.aria.core.download.target;

import com.arialyy.aria.core.download.DownloadQueue;

public class HttpBuilderTarget {
    private final String url;
    private String filePath;
    private String extendField;

    public HttpBuilderTarget(String url) {
        this.url = url;
    }

    public HttpBuilderTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Any text the caller wants kept with the task. */
    public HttpBuilderTarget setExtendField(String extendField) {
        this.extendField = extendField;
        return this;
    }

    /** Queues the download; returns the task id, or -1 without a URL or a file path. */
    public long create() {
        if (url == null || url.isEmpty() || filePath == null || filePath.isEmpty()) {
            return -1;
        }
        return DownloadQueue.get().create(url, filePath, extendField);
    }
}
