/*
 * Shows a web page, passed in through the "url" and "title" intent extras, inside an smtt WebView
 * with a title bar, a progress bar and a close icon. initContent reads the extras and calls
 * initWebView, which configures the view, installs the clients and then starts the first load.
 * Back presses from the title bar or the hardware key step back through the page history before
 * the activity finishes. Long-pressing an image offers to download it in the background and write
 * it as a PNG under DCIM/Camera. A file input on the page opens a single-image picker, and the
 * pick comes back through onActivityResult to the callback held in uploadMessageAboveL.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class SimpleWebActivity : BaseActivity() {

    /**
     * The layout must supply the ids titlebar, webView, tvClose and progress, since every view is
     * looked up again through findViewById each time it is used.
     */
    override val contentViewLayout: Int
        get() = R.layout.activity_simple_web

    /**
     * Read from the "url" extra before initWebView runs, and loaded as it is, so it is null when
     * the extra is absent.
     */
    private var url: String? = null

    override fun initContent() {
        super.initContent()
        val intent = intent
        val title = intent.getStringExtra("title")
        findViewById<TitleBar>(R.id.titlebar).setTitle(title)
        url = intent.getStringExtra("url")
        initWebView()
        // The left title-bar button acts as an in-page back button and finishes only when the
        // WebView has no history left, the same rule onKeyDown follows.
        this.findViewById<TitleBar>(R.id.titlebar).setOnLeftClickListener(object : TitleBar.OnLeftClickListener {
            override fun onClick(view: View) {
                if (findViewById<WebView>(R.id.webView) != null && findViewById<WebView>(R.id.webView).canGoBack()) {
                    findViewById<WebView>(R.id.webView).goBack()
                } else {
                    finish()
                }
            }
        })
        // Finishes at once and skips any history; onPageFinished shows this icon only when there
        // is history to skip.
        findViewById<ImageView>(R.id.tvClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        findViewById<WebView>(R.id.webView).setWebChromeClient(MyWebChromeClient())
        findViewById<WebView>(R.id.webView).setWebViewClient(WebViewClient())
        findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webView).settings.setLoadsImagesAutomatically(true)
        findViewById<WebView>(R.id.webView).settings.setDomStorageEnabled(true)
        findViewById<WebView>(R.id.webView).settings.setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.webView).settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.webView).settings.mixedContentMode = 0
        }
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        // Pages are always fetched from the network rather than from the WebView cache.
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            // Every navigation is taken over by returning true: a URL matching Patterns.WEB_URL is
            // loaded in this same view, and anything else, such as a custom-scheme link, is
            // dropped without being opened.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    view.loadUrl(url)
                }

                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Turns image loading back on if it was off, then shows the close icon once the user
            // has moved past the first page and hides it again when back on the first page.
            override fun onPageFinished(view: WebView, url: String) {
                if (!view.settings.loadsImagesAutomatically) {
                    view.settings.loadsImagesAutomatically = true
                }
                if (findViewById<WebView>(R.id.webView).canGoBack()) {
                    findViewById<ImageView>(R.id.tvClose).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.tvClose).visibility = View.GONE
                }
            }
        })
        // If the pressed element is an image, or an image inside a link, its extra (the image URL)
        // goes to showSaveDialog; returning false leaves the WebView's own long-press handling in
        // place.
        findViewById<WebView>(R.id.webView).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (findViewById<WebView>(R.id.webView).hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE
                    || findViewById<WebView>(R.id.webView).hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                ) {
                    showSaveDialog(findViewById<WebView>(R.id.webView).hitTestResult.extra)
                }
                return false
            }
        })
        // The first load comes after all settings and clients are installed, so the first page
        // already uses them.
        runOnUiThread(object : Runnable {
            override fun run() {
                if (findViewById<WebView>(R.id.webView) != null) {
                    findViewById<WebView>(R.id.webView).loadUrl(url)
                }
            }
        })
    }


    /**
     * An inner class, so it can reach the activity's views and uploadMessageAboveL.
     */
    private inner class MyWebChromeClient : WebChromeClient() {

        /**
         * At 100 the bar is hidden; any other value, for example 40 after a new navigation starts,
         * shows it again with that fill.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            findViewById<ProgressBar>(R.id.progress).progress = newProgress
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            } else {
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }
        }

        /**
         * Keeps the page's callback for onActivityResult and opens a gallery picker limited to one
         * image, with compression on. Returning true tells the WebView that the chooser is
         * handled, so the callback has to be answered later.
         */
        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams
        ): Boolean {
            uploadMessageAboveL = filePathCallback
            PictureSelector.create(this@SimpleWebActivity).openGallery(PictureMimeType.ofImage())
                .imageEngine(PicGlideEngine.createGlideEngine()).maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE).compress(true).minimumCompressSize(500)
                .forResult(REQUEST_SELECT_FILE_ABOVE_L)
            return true
        }
    }

    /**
     * A two-item list: index 0 starts saveToAlbum with the image URL and closes the dialog, index
     * 1 only closes it.
     */
    private fun showSaveDialog(data: String) {
        AlertDialog.Builder(this)
            .setItems(arrayOf<CharSequence>("保存图片到本地", "取消"),
                DialogInterface.OnClickListener { di, i ->
                    when (i) {
                        0 -> {
                            saveToAlbum(data)
                            di.dismiss()
                        }
                        1 -> di.dismiss()
                        else -> {
                        }
                    }
                }).show()
    }

    /**
     * Downloads and saves the image on the io scheduler while the progress dialog shows, then
     * delivers true or false on the main thread to hide the dialog and show a message. Any
     * IOException along the way, from a malformed URL, the network, data that will not decode, or
     * file creation, becomes false rather than a stream error.
     */
    fun saveToAlbum(url: String) {
        showProgressDialog()
        Observable.create(ObservableOnSubscribe<Boolean> { e ->
            val fileName = System.currentTimeMillis().toString()
            val file = Environment.getExternalStorageDirectory()
            val path = file.path
            val bp: Bitmap
            var netFile: File
            var os: FileOutputStream
            try {
                val realUrl = URL(url)
                // 打开http连接
                val con = realUrl.openConnection() as HttpURLConnection
                // When the length is positive it sizes the buffer so the whole image fits in one
                // buffer; an unknown length (-1) falls back to the default buffer size.
                val fileLength = con.contentLength
                con.connect()
                val iStream: InputStream = con.inputStream
                val bis = if (fileLength > 0) BufferedInputStream(iStream, fileLength) else BufferedInputStream(iStream)
                // decodeStream returns null for data that is not an image; throwing here sends
                // that case into the false branch.
                bp = BitmapFactory.decodeStream(bis) ?: throw IOException("Unable to decode image")
                bis.close()
                iStream.close()
                // The file is always written with a .png extension and the bitmap is re-encoded as
                // PNG whatever the source format, and PNG ignores the quality value 80.
                netFile = File(path + "/DCIM/Camera/" + fileName + ".png")
                netFile.createNewFile()
                os = FileOutputStream(netFile)
                bp.compress(Bitmap.CompressFormat.PNG, 80, os)
                os.flush()
                os.close()
                // 通知系统保存本地图库
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + netFile.getPath())
                    )
                )
                // Exactly one value is emitted per save, followed by onComplete, so the subscriber
                // runs once.
                e.onNext(true)
            } catch (ex: IOException) {
                ex.printStackTrace()
                e.onNext(false)
            }
            e.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Boolean> {
                @Throws(Exception::class)
                override fun accept(aBoolean: Boolean?) {
                    hideProgressDialog()
                    // Never null, because the emitter only ever sends true or false.
                    if (aBoolean!!) {
                        T.show(this@SimpleWebActivity, "图片已保存至相册", 1)
                    } else {
                        T.show(this@SimpleWebActivity, "图片保存失败", 3)
                    }
                }
            })
    }


    /**
     * Pairs the picker started in onShowFileChooser with its result here.
     */
    private val REQUEST_SELECT_FILE_ABOVE_L = 4444
    /**
     * Set each time the chooser opens and cleared once answered, so one result cannot reach the
     * same page callback twice.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE_ABOVE_L) {
            // A result that arrives with no pending callback is ignored.
            if (uploadMessageAboveL == null) return
            var bs: Array<Uri>? = null
            // A cancel or missing data answers with null, which leaves the page's file input
            // empty. Only the first picked item is used, through its compressed path, or its own
            // path (a content URI on Android 10+) when it was not compressed.
            if (resultCode == RESULT_OK && data != null) {
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                val filePath = if (localMedia.compressPath.isNullOrEmpty()) localMedia.path else localMedia.compressPath
                val result = if (PictureMimeType.isContent(filePath)) Uri.parse(filePath) else Uri.fromFile(File(filePath))
                bs = arrayOf(result)
            }
            // The callback is answered in every case, null included, as the WebView expects after
            // onShowFileChooser has returned true.
            uploadMessageAboveL!!.onReceiveValue(bs)
            uploadMessageAboveL = null
        }
    }

    /**
     * The hardware back key steps back in WebView history and consumes the event; only when there
     * is nothing to go back to does the default handling finish the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode === KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.webView) != null && findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Detaches the WebView from its parent before stopping, clearing and destroying it, so the
     * destroyed view is no longer part of the hierarchy.
     */
    override fun onDestroy() {
        super.onDestroy()
        val webView = findViewById<WebView>(R.id.webView)
        if (webView != null) {
            val parent = webView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            webView.stopLoading()
            webView.settings.setJavaScriptEnabled(false)
            webView.clearHistory()
            webView.removeAllViews()
            webView.destroy()
        }

    }

}
