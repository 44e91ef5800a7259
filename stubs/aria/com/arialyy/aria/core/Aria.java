// Stand-in for the Aria downloader's entry point com.arialyy.aria.core.Aria. The real library's
// callbacks need its annotation compiler, which is not to be had; this stand-in downloads over HTTP
// itself (OkHttp) and calls the methods an object annotated with com.arialyy.annotations.Download.*
// (see core.download.DownloadQueue).
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public final class Aria {
    private Aria() {
    }

    /** The download API seen from obj: obj is what register() subscribes to task events. */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
