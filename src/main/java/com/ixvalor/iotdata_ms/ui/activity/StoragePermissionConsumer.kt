/*
 * Acts on the storage-permission result: if the permission is granted, it either lets the user
 * pick a file or opens the file already chosen, and if denied it passes a message to T.show.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.OpenFileUtils
import io.reactivex.functions.Consumer
import java.io.File

internal class StoragePermissionConsumer(private val activity: MaterialUploadActivity) :
    Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (granted) {
            // An empty path means no file has been chosen yet, so a system picker for any openable
            // file type is launched; its result returns to the activity's onActivityResult with
            // request code 1111.
            if (activity.path == "") {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                activity.startActivityForResult(intent, 1111)
            } else {
                // Any exception from OpenFileUtils.openFile is caught here and reported with a
                // message, so it does not propagate out of the RxJava callback.
                try {
                    OpenFileUtils.openFile(activity, File(activity.path))
                } catch (e: Exception) {
                    T.show(activity, "暂时无法打开此文件", 2)
                    e.printStackTrace()
                }

            }
        } else {
            T.show(activity, "没有读取文件权限", 2)
        }
    } 
}
