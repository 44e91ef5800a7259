/*
 * Compresses the first picked image, shows it in the head image button and uploads it. On success,
 * the returned path becomes the activity's coverUrl. Compression finishes before the switch to
 * Dispatchers.Main, where the preview, the upload call and the toasts run. The compressed file's
 * path is also written into selectedImgPath so the caller can read it.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.widget.T
import com.lzy.imagepicker.bean.ImageItem
import id.zelory.compressor.Compressor
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LiveActivity.uploadSelectedImage(imagePickerRet: ArrayList<ImageItem>, selectedImgPath: Ref.ObjectRef<String?>) {
    // Only index 0 is used, so an empty list throws IndexOutOfBoundsException before any UI
    // change.
    val newImageFile = Compressor.compress(this, File(imagePickerRet[0].path))
    withContext(Dispatchers.Main) {
        selectedImgPath.element = newImageFile.absolutePath
        Glide.with(this@uploadSelectedImage).load(selectedImgPath.element).into(findViewById<ImageView>(R.id.headImageBtn))
        uploadOssFile(this@uploadSelectedImage, "image", "other", "", selectedImgPath.element!!, object : UploadFileCallBack{
            override fun onSuccess(path: String) {
                coverUrl = path
                T.show(this@uploadSelectedImage, "上传成功", 1)
            }

            // A throwable with no message falls back to a fixed retry text.
            override fun onFailed(throwable: Throwable) {
                T.show(this@uploadSelectedImage, throwable.message ?: "上传失败，请稍后重试", 2)
            }
        })
    }
}
