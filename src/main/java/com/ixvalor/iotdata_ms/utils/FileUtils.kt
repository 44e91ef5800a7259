package com.ixvalor.iotdata_ms.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * 选取文件的路径
 */
object FileUtils {

    /**
     * Local path of a picked file: the path of a file: uri, the media store's path of a content:
     * uri, or else a copy of the content in the cache folder. null when nothing can be read.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && it.moveToFirst()) {
                    val path = it.getString(index)
                    if (!path.isNullOrEmpty() && File(path).exists()) return path
                }
            }
        } catch (e: RuntimeException) {
            // not a media store item: copied below
        }
        return copyToCache(context, uri)
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        val name = displayName(context, uri)?.let { File(it).name }
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?: "file_${System.currentTimeMillis()}"
        val target = File(context.cacheDir, name)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { i -> target.outputStream().use { o -> i.copyTo(o) } }
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    private fun displayName(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: RuntimeException) {
        null
    }
}
