/*
 * Shows a customer-service QR image and saves it to the phone's photo album. initView loads the
 * image from the network, falling back to a bundled image. The save button turns the displayed
 * image into a bitmap for saveToAlbum. saveToAlbum writes a PNG on a background thread and reports
 * back through handler. On the main thread, handler closes the progress dialog, registers the file
 * with MediaStore, requests a media scan and shows a toast.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.toBitmap
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class CustomerServiceActivity:BaseActivity(){
    override val contentViewLayout: Int = R.layout.activity_customer_service


    override fun initView() {
        super.initView()
        var ivQRCode = findViewById<ImageView>(R.id.ivQRCode)
        // R.mipmap.ms_kf is used as both the placeholder and the error image.
        ivQRCode.loadImage("https://cdn.example/qrcode/ms_kf.png",R.mipmap.ms_kf,R.mipmap.ms_kf)
        var btnSave = findViewById<Button>(R.id.btnSave)
        btnSave.click{
            var ivQRCode = findViewById<ImageView>(R.id.ivQRCode)
            // Saves whatever the view shows at click time, which may be the bundled fallback.
            saveToAlbum(ivQRCode.toBitmap())
        }
    }

    /**
     * 保存图像到相册
     * @param bitmap 位图
     * @return String 保存图片路径
     */
    fun saveToAlbum(bitmap: Bitmap): String {
        progressDialog = ProgressDialog.show(this, "", "处理中...", true, false)
        // The file name is the current time in milliseconds.
        val fileName = System.currentTimeMillis().toString() + ""
        var path: File = Environment.getExternalStorageDirectory()
        val absolutePath = path.path
        val mFile = File(absolutePath + "/DCIM/Camera/$fileName.png")
        // The file is written off the main thread. arg1 carries 1 with the path in obj on success,
        // or 0 after an IOException.
        Thread(Runnable {
            val msg = Message.obtain()
            try {
                mFile.createNewFile()
                val fos = FileOutputStream(mFile)
                // PNG is lossless, so the quality value 80 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
                msg.arg1 = 1
                msg.obj = mFile.path
                handler.sendMessage(msg)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                msg.arg1 = 0
                handler.sendMessage(msg)
                e.printStackTrace()
            }
        }).start()
        // The path is returned at once, before the background write has finished.
        return mFile.absolutePath
    }

    /**
     * Created when the activity object is built, so it is bound to the main looper, and
     * handleMessage runs on the UI thread.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            hideProgressDialog()
            if (msg.arg1 == 1) {
                val path = msg.obj as String
                // The last path segment is the file name, so ".../Camera/123.png" yields "123.png"
                // for the MediaStore title.
                val paths = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val fileName = paths[paths.size - 1]
                try {
                    MediaStore.Images.Media.insertImage(contentResolver, path, fileName, null)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                CommonUtils.showToast("图片已保存至相册")
            } else {
                CommonUtils.showToast("图片保存失败")
            }
        }
    }

    companion object {
        fun startActivity(c: Context){
            c.startActivity(Intent(c,CustomerServiceActivity::class.java))
        }
    }
}
