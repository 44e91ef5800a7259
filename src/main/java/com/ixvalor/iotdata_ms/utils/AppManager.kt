/*
 * Keeps one process-wide stack of activities. exit finishes them in order from the last added to
 * the first.
 */
package com.ixvalor.iotdata_ms.utils

import android.app.Activity
import java.util.Stack

/**
 * <pre>
 * desc    : Activity管理类
</pre> *
 */
object AppManager {
    private val activityStack = Stack<Activity>()

    /**
     * 添加Activity
     */
    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    /**
     * 移除Activity
     */
    fun removeActivity(activity: Activity) {
        // This removes the first matching entry only, so an activity pushed twice stays in the
        // stack once.
        activityStack.remove(activity)
    }

    /**
     * 结束所有Activity
     */
    private fun finishAllActivity() {
        // The stack is emptied by popping, so the following clear is a no-op.
        while (!activityStack.empty()) {
            val activity = activityStack.pop()
            activity?.finish()
        }
        activityStack.clear()
    }

    /**
     * 退出应用程序
     */
    fun exit() {
        finishAllActivity()
    }
}
