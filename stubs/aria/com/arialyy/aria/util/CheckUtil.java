// Stand-in for the Aria downloader's com.arialyy.aria.util.CheckUtil (its file-path check).
package com.arialyy.aria.util;

import com.arialyy.aria.core.download.DownloadQueue;

public final class CheckUtil {
    private CheckUtil() {
    }

    /**
     * Whether a new task may write to filePath. If another task already writes there, it may only
     * when ignore is true, and then the older task is removed (its file stays). type is the task
     * type (1: HTTP) and does not matter here.
     */
    public static boolean checkDPathConflicts(boolean ignore, String filePath, int type) {
        return DownloadQueue.get().checkPath(filePath, ignore);
    }
}
