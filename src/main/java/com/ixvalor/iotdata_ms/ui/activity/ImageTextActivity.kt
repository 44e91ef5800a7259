/*
 * Shows one image-text article in a web view and lets the user like it, comment on it, share it
 * and open its attached widgets. initContent parses the article from the launching intent, fills
 * the counters, wires every click handler and starts the requests for like status, browse count,
 * topic and widgets. Their callbacks later fill the shared fields isPraise, topicName and
 * attaches, which the click handlers read. Sharing first opens a bottom sheet, then fetches a
 * short link once and caches it in shortUrl before the second sheet opens. Every like and share
 * change is posted on EventBus with the tag and pos taken from the intent.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.ContentAttach
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.WidgetSub
import com.ixvalor.iotdata_ms.pojo.ZanStatusData
import com.ixvalor.iotdata_ms.pojo.event.ContentChangeEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.FriendChooseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.dialog.widget.AccountBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.ActBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.GoodsWidgetBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.StoreBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.SubBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.TicketWidgetBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.WidgetBottomPopup
import com.ixvalor.iotdata_ms.ui.fragment.CommentListFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.getScreenHeight
import com.ixvalor.iotdata_ms.utils.share.PlatformHelper
import com.ixvalor.iotdata_ms.utils.share.ShareEntity
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.connect.share.QQShare
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_image_text.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ImageTextActivity : BaseActivity() {
    /**
     * Read from CommonUtils.getToken in initContent. It is passed to both comment dialogs and sent
     * as the key query parameter of the page URL built in initWebView.
     */
    private var token: String? = null
    /**
     * Set in initContent from the "introInfo" JSON extra and read by almost every other method, so
     * no other method may run before initContent.
     */
    internal lateinit var textInfo: IntroInfo
    /**
     * Intent extra forwarded to both comment dialogs and used as the first argument of every
     * ContentChangeEvent this screen posts.
     */
    private var tag: String? = null
    /**
     * Decides whether a tap on tvPraise likes (1) or cancels (2). It is set by getPraiseStatus and
     * changed again only by a changePraise call whose response has a body.
     */
    private var isPraise: Boolean = false
    private var pos: Int = 0
    private var commentNum: Int = 0
    /**
     * Starts as "0" and is replaced only in onActivityResult. It is appended as the shareId query
     * parameter to every shared link and is also sent to addShare.
     */
    internal var shareId = "0"
    /**
     * Local like count, seeded from the intent. It changes by one only after a like or cancel
     * response that has a body.
     */
    private var praiseNum: Int = 0
    /**
     * Base share link built in initContent without shareId. Each share path appends "&shareId="
     * itself, so the value stays reusable after shareId changes.
     */
    internal var shareUrl = ""
    /**
     * Empty until getShortUrl or shortURL stores a result. While it is empty, the friend entry of
     * showShareDialog1 requests a short link before opening the share dialog; once it is set, that
     * step is skipped.
     */
    private var shortUrl = ""
    /**
     * Share text prefix in the form 【store】title. For example, store "A" and title "B" give
     * "【A】B".
     */
    private var shareContent = ""
    override val contentViewLayout: Int = R.layout.activity_image_text

    /**
     * Order matters here: textInfo must be parsed first because the counters, handlers, share link
     * and every request below read it. The requests are started in sequence, but their callbacks
     * may arrive in any order.
     */
    override fun initContent() {
        val intent = intent
        token = CommonUtils.getToken()
        tag = intent.getStringExtra("tag")
        pos = intent.getIntExtra("pos", 0)
        textInfo = Gson().fromJson(intent.getStringExtra("introInfo"), IntroInfo::class.java)
        // An empty store name is replaced with Constants.brandName, so the share text and share
        // summaries always carry a store name.
        if (TextUtils.isEmpty(textInfo.storeName)) {
            textInfo.storeName = Constants.brandName
        }
        praiseNum = textInfo.zan_count
        commentNum = textInfo.comment_count
        tvComment.text = "$commentNum"
        tvPraise.text = "$praiseNum"
        tvShare.text = "${textInfo.share_count}"
        shareContent = "【" + textInfo.storeName + "】" + textInfo.title
        // The link carries the article id, the viewer's user id, the author's id as puserid, the
        // viewer's current store id and the group id. shareId is added later by each share path.
        this.shareUrl = Constants.BASEURL + "api/cms_api/static/VideoH5/html/image_text.html?id=" + textInfo.id + "&userid=" + Constants.user.id + "&puserid=" + textInfo.userid + "&storeid=" + Constants.user.current_user_store_role.store_id + "&groupid=" + Constants.user.group_id
        tvShare.click {
            // Sharing is allowed when the viewer is the author (textInfo.userid parsed to Int
            // equals the user id) or when transfer_type is non-zero. Otherwise a toast is shown
            // and no dialog opens.
            if (Constants.user.id == textInfo.userid.toInt() || textInfo.transfer_type != 0) {
                showShareDialog1()
            } else {
                T.show(this@ImageTextActivity, "该内容不可被转发", 2)
            }
        }
        tvPraise.click {
            // The button stays disabled until the matching response or failure callback re-enables
            // it, so a second tap cannot start a request that overlaps the first.
            tvPraise.setEnabled(false)
            //点赞
            if (isPraise) {
                //取消点赞
                changePraise(2)
            } else {
                changePraise(1)
            }
        }

        // Opens the same comment list as tvSendMsg, with an identical bundle. The two differ only
        // in the fragment tag, "text" here and "comment" there.
        tvComment.click {
            val dialog = CommentListFragment.init(Bundle().apply {
                this.putString("type", "image_text")
                putInt("videoId", textInfo.id.toInt())
                putString("token", token)
                this.putString("tag", tag)
                this.putInt("pos", pos)
            })
            dialog.show(supportFragmentManager, "text")
        }
        initShare()

        // Sets the initial like icon and isPraise. Until this answers, isPraise is false, so a tap
        // sends a like.
        getPraiseStatus()

        initWebView()
        ivWidget.click {
            getContentAttach()
        }
        tvSendMsg.click {
            val dialog = CommentListFragment.init(Bundle().apply {
                putString("type", "image_text")
                putInt("videoId", textInfo.id.toInt())
                putString("token", token)
                putString("tag", tag)
                putInt("pos", pos)
            })
            dialog.show(supportFragmentManager, "comment")
        }
        // Records one browse for each initContent run. A success is ignored and errors go to
        // handleThrowable.
        HwsjApi.addBrowserCnt(textInfo.id.toInt(), "image_text", object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
            }

            override fun onError(exception: Throwable) {
                handleThrowable(
                    exception,
                    this@ImageTextActivity
                )
            }
        })
        // Placeholder count. getWidget overwrites it only when the server returns a non-empty
        // list.
        tvWidgetNum.text = "0"
        getTopic()
        getWidget()

        // topicName stays "" until getTopic returns at least one topic, so a tap before then
        // searches with an empty name.
        tvTopic.click {
            SearchActivity.start(this,0,topicName)
        }
    }

    /**
     * Configures the web view and loads the article page. Only the progress callback is
     * customised; the alert and title overrides just call super.
     */
    private fun initWebView() {
        val webSetting = webView.settings
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.allowFileAccess = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(true)
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        // The page is fetched from the network on every load, even though the app cache is enabled
        // above.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.blockNetworkImage = false
        // mixedContentMode exists only from Lollipop on, so older devices skip it. On newer ones,
        // HTTP resources inside an HTTPS page still load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                webView: WebView,
                s: String,
                s1: String,
                jsResult: JsResult
            ): Boolean {
                return super.onJsAlert(webView, s, s1, jsResult)
            }

            override fun onReceivedTitle(webView: WebView, s: String) {
                super.onReceivedTitle(webView, s)
            }

            override fun onProgressChanged(webView: WebView, i: Int) {
                super.onProgressChanged(webView, i)
                // The bar mirrors the load percentage and is hidden only at 100. For example, 40
                // shows the bar at 40, and 100 hides it.
                progressBar.progress = i
                if (i == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                }
            }
        }
        // This page path differs from shareUrl (it has no "html/" segment). It hides the page's
        // own share button and authenticates with the token instead of carrying user ids.
        val url =
            Constants.BASEURL + "api/cms_api/static/VideoH5/image_text.html?id=" + textInfo.id + "&hideShareBtn=true&advance=true&appid=app&key=" + this@ImageTextActivity.token
        webView.loadUrl(url)
    }

    /**
     * 1 sends a like and any other value sends a cancel. Each call builds its own Retrofit client
     * with a logging OkHttp client, and the result is applied only when the response has a body.
     */
    private fun changePraise(type: Int) {
        if (type == 1) {
            Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
                .getVideoPraise("image_text", textInfo.id.toInt())
                .enqueue(object : Callback<CommonData> {
                    override fun onResponse(
                        call: Call<CommonData>,
                        response: Response<CommonData>
                    ) {
                        tvPraise.setEnabled(true)
                        // The status code is checked before the body is read. Retrofit gives a
                        // null body for non-2xx responses, so an error response leaves the count,
                        // icon and isPraise unchanged and only re-enables the button.
                        CommonUtils.checkHttpResponse(response.code(), this@ImageTextActivity, response.errorBody())
                        val data = response.body()
                        if (data != null) {
                            // For example, a count of 5 becomes 6. The event carries 3 and +1
                            // along with the tag and pos from the intent.
                            praiseNum++
                            EventBus.getDefault()
                                .post(ContentChangeEvent(tag!!, pos, 3, 1))
                            isPraise = true
                            tvPraise.text = "$praiseNum"
                            tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                resources.getDrawable(R.mipmap.dz02),
                                null,
                                null
                            )
                        }
                    }

                    // A network failure only re-enables the button; the count, the icon and
                    // isPraise stay as they were.
                    override fun onFailure(call: Call<CommonData>, t: Throwable) {
                        tvPraise.setEnabled(true)
                    }
                })
        } else {
            Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
                .getVideoCancelPraise("image_text", textInfo.id.toInt())
                .enqueue(object : Callback<CommonData> {
                    override fun onResponse(
                        call: Call<CommonData>,
                        response: Response<CommonData>
                    ) {
                        // The cancel branch re-enables the button after the status check rather
                        // than before it, but it still does so in every response.
                        CommonUtils.checkHttpResponse(response.code(), this@ImageTextActivity, response.errorBody())
                        val data = response.body()
                        tvPraise.setEnabled(true)
                        if (data != null) {
                            // For example, a count of 6 becomes 5, and the event carries 3 and -1.
                            praiseNum--
                            EventBus.getDefault()
                                .post(ContentChangeEvent(tag!!, pos, 3, -1))
                            tvPraise.text = "$praiseNum"
                            isPraise = false
                            tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                resources.getDrawable(R.mipmap.dztw03),
                                null,
                                null
                            )
                        }
                    }

                    // As with a like, a failed cancel leaves the count, the icon and isPraise as
                    // they were.
                    override fun onFailure(call: Call<CommonData>, t: Throwable) {
                        tvPraise.setEnabled(true)
                    }
                })
        }
    }

    /**
     * Filled only by getWidget and read by getContentAttach and showWidget. An empty list means no
     * widgets have arrived yet.
     */
    private val attaches = arrayListOf<ContentAttach>()
    private var topicName = ""
    /**
     * Only the first returned topic is shown and stored. A null or empty list hides tvTopic, and
     * errors are ignored, leaving the view as it was.
     */
    fun getTopic() {
        HwsjApi.getContentTopics(textInfo.id, "image_text", object : RequestCallBack<List<IdName>>() {
            override fun onSuccess(entity: List<IdName>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    tvTopic.visibility = View.GONE
                } else {
                    tvTopic.visibility = View.VISIBLE
                    tvTopic.text = entity[0].name
                    topicName = entity[0].name
                }
            }

            override fun onError(exception: Throwable) {
            }
        })

    }
    /**
     * The second argument is passed as "1". A non-empty answer replaces attaches and updates the
     * count; an empty answer or an error leaves both untouched.
     */
    fun getWidget() {
        HwsjApi.getContentWidgets(textInfo.id, "1", object : RequestCallBack<List<ContentAttach>>() {
            override fun onSuccess(entity: List<ContentAttach>?, message: String) {
                if (!entity.isNullOrEmpty()) {
                    attaches.clear()
                    attaches += entity
                    tvWidgetNum.text = "${attaches.size}"
                }
            }

            override fun onError(exception: Throwable) {
            }
        })
    }

    /**
     * The liked icon is shown only when a body exists and isData is true. An error code, a null
     * body or a network failure all set the not-liked icon and isPraise to false.
     */
    private fun getPraiseStatus() {
        Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
            .getVideoPraiseStatus("image_text", textInfo.id.toInt()).enqueue(object : Callback<ZanStatusData> {
                override fun onResponse(
                    call: Call<ZanStatusData>,
                    response: Response<ZanStatusData>
                ) {
                    CommonUtils.checkHttpResponse(response.code(), this@ImageTextActivity, response.errorBody())
                    val data = response.body()
                    if (data != null && data.isData) {
                        isPraise = true
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            resources.getDrawable(R.mipmap.dz02),
                            null,
                            null
                        )
                    } else {
                        isPraise = false
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            resources.getDrawable(R.mipmap.dztw03),
                            null,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ZanStatusData>, t: Throwable) {
                    isPraise = false
                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        resources.getDrawable(R.mipmap.dztw03),
                        null,
                        null
                    )
                }
            })
    }

    /**
     * First-level share sheet. Its friend, timeline and in-app friend entries are wired here, and
     * the remaining entries of the same layout are handled by InnerShareDialogConvertListener.
     */
    private fun showShareDialog1() {
        CommonDialog.newInstance().setLayoutId(R.layout.dialog_video_share)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: ViewHolder?, dialog: BaseDialog) {
                    holder?.getView<TextView>(R.id.tvShareToWx)
                        ?.click {
                            dialog.dismiss()
                            // The short link is requested once, with the current shareId.
                            // getShortUrl then opens showShareDialog, and later taps reuse the
                            // cached shortUrl without a request.
                            if (TextUtils.isEmpty(shortUrl)) {
                                getShortUrl(shareUrl + "&shareId=" + shareId)
                            } else {
                                showShareDialog()
                            }
                        }
                    holder?.getView<TextView>(R.id.tvShareToTimeline)
                        ?.click {
                            dialog.dismiss()
                            // Timeline sharing sends a screenshot of the web view as scene 1, not
                            // a link.
                            takeScreenShot(1)
                        }
                    holder?.getView<TextView>(R.id.tvShareToFriend)
                        ?.click {
                            dialog.dismiss()
                            FriendChooseDialog.newInstance().setPageTitle("选择好友")
                                .setOkStr("发送")
                                .setCallBack { str, isCancel, view ->
                                    showProgressDialog()
                                }
                                .setMargin(
                                    0f,
                                    getScreenHeight(
                                        this@ImageTextActivity
                                    ) * 0.2f
                                ).show(supportFragmentManager)
                        }
                    holder?.getView<View>(R.id.aivClose)?.click {
                        dialog.dismiss()
                    }
                    // The same layout's quick share / share with goods and coupons / close entries
                    InnerShareDialogConvertListener(this@ImageTextActivity).convertView(holder!!, dialog)
                }
            }).setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * The edit box is prefilled with shareContent followed by the long link including shareId, and
     * the short link is shown separately. Each entry records its share with a numeric code: QQ
     * "3", WeChat friend "1", timeline "2", copy "4".
     */
    private fun showShareDialog() {
        val url = "$shareUrl&shareId=$shareId"
        CommonDialog.newInstance().setLayoutId(R.layout.dialog_share)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: ViewHolder?, dialog: BaseDialog) {
                    holder?.setText(R.id.etShareContent, shareContent + url)
                    holder?.setText(R.id.tvShortUrl, shortUrl)
                    holder?.getView<View>(R.id.tvQQ)?.click {
                        val info =
                            ShareEntity(shareContent + url)
                        info.url = shortUrl
                        info.shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT
                        PlatformHelper.shareToQQ(this@ImageTextActivity, info)
                        addShareNum("3")
                    }
                    holder?.getView<View>(R.id.tvWx)?.click {
                        val info =
                            ShareEntity(shareContent + url)
                        info.url = shortUrl
                        PlatformHelper.shareToWXFriend(this@ImageTextActivity, info)
                        addShareNum("1")
                    }
                    holder?.getView<View>(R.id.tvWxTimeLine)?.click {
                        // The timeline entry passes only shareContent as text, without the long
                        // link; the short link goes in info.url, as it does for the other entries.
                        val info =
                            ShareEntity(shareContent)
                        info.url = shortUrl
                        PlatformHelper.shareToWeixin(this@ImageTextActivity, info)
                        addShareNum("2")
                    }
                    holder?.getView<View>(R.id.tvCopy)?.click {
                        val clipboard =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // 将文本内容放到系统剪贴板里。
                        val clip = ClipData.newPlainText("text", holder?.getView<EditText>(R.id.etShareContent)?.text)
                        clipboard.setPrimaryClip(clip)
                        T.show(this@ImageTextActivity, resources.getString(R.string.text_copy), 2)
                        addShareNum("4")
                    }
                    // The same layout's row of share targets
                    ShareDialogConvertListener(this@ImageTextActivity, url).convertView(holder!!, dialog)
                }
            }).setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * Opens the widget list of this article; the chosen row is shown by showWidget. The widgets
     * come from getWidget, so an empty list only says there are none.
     */
    private fun getContentAttach() {
        // A toast is shown instead of an empty popup whenever getWidget has not filled the list.
        if (attaches.isEmpty()) {
            T.show(this, "无内容挂件", 2)
            return
        }
        val popup = XPopup.Builder(this).asCustom(WidgetBottomPopup(this, attaches)) as WidgetBottomPopup
        // The popup reports a type index, which showWidget maps to a widget kind.
        popup.confirmListener = { showWidget(it) }
        popup.show()
    }

    /**
     * Shares a picture of the article as shown: 0 to a WeChat friend, 1 to the WeChat timeline.
     */
    private fun takeScreenShot(scene: Int) {
        // Renders the current web view content into a bitmap. The file goes to the external cache
        // directory, or to the internal cache when external storage is unavailable, and is named
        // by the current time in milliseconds.
        val bitmap = CommonUtils.createViewBitmap(webView)
        val file = File(externalCacheDir ?: cacheDir, System.currentTimeMillis().toString() + ".png")
        // PNG is lossless, so the quality value 80 has no effect. use closes the stream even if
        // compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 80, it) }
        // The counting code matches the dialog codes: scene 1 (timeline) counts as "2", and any
        // other scene counts as "1" (friend).
        addShareNum(if (scene == 1) "2" else "1")
        sharePicToWechat(scene, file.absolutePath)
    }

    /**
     * Shares the article link to one platform, tagged with shareSource like the video shares.
     */
    internal fun share(platform: Platform) {
        val url = "$shareUrl&shareId=$shareId"
        when (platform) {
            Platform.WECHAT -> {
                // Unlike the dialog entries, these paths send platform names such as "weixin" to
                // addShare instead of numeric codes.
                addShareNum("weixin")
                shareToWechat(0, textInfo.title, textInfo.storeName, "$url&shareSource=weixin", textInfo.cover)
            }
            Platform.WECHAT_MOMENTS -> {
                addShareNum("weixin")
                shareToWechat(1, shareContent, textInfo.title, "$url&shareSource=weixin", textInfo.cover)
            }
            Platform.SINA_WEIBO -> {
                addShareNum("weibo")
                shareToWeibo(textInfo.title, textInfo.storeName, null, "$url&shareSource=weibo", textInfo.cover)
            }
            // QQ and QZONE share one bundle. QQ gets imageUrl as a single string, while QZONE gets
            // a list that stays empty when there is no cover.
            Platform.QQ, Platform.QZONE -> {
                addShareNum("qq")
                val bundle = Bundle()
                bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                bundle.putString("title", textInfo.title)
                bundle.putString("summary", textInfo.storeName)
                bundle.putString("targetUrl", "$url&shareSource=qq")
                if (platform == Platform.QQ) {
                    bundle.putString("imageUrl", textInfo.cover)
                    shareToQQ(0, bundle)
                } else {
                    val images = ArrayList<String>()
                    if (!TextUtils.isEmpty(textInfo.cover)) images.add(textInfo.cover)
                    bundle.putStringArrayList("imageUrl", images)
                    shareToQQ(1, bundle)
                }
            }
            Platform.WE_WORK -> {
                addShareNum("wework")
                shareToWework(textInfo.title, textInfo.storeName, "$url&shareSource=wework", textInfo.cover)
            }
        }
    }

    /**
     * Shortens the link and copies it; when shortening fails the full link is copied.
     */
    internal fun shortURL(url: String) {
        HwsjApi.getShortUrl(url, object : RequestCallBack<SimpleData>() {
            override fun onSuccess(entity: SimpleData?, message: String) {
                // A body with an empty shortUrl still makes the copy fall back to the long link.
                // For example, an empty short link copies url itself.
                shortUrl = if (entity != null) entity.shortUrl else url
                CommonUtils.copyToClipboard(this@ImageTextActivity, if (TextUtils.isEmpty(shortUrl)) url else shortUrl)
                // Every path through this method, success or error, counts one copy share as "4".
                addShareNum("4")
            }

            override fun onError(exception: Throwable) {
                CommonUtils.copyToClipboard(this@ImageTextActivity, url)
                addShareNum("4")
            }
        })
    }

    internal fun addShareNum(target: String) {
        // The event is posted before the request and regardless of its outcome. The 1 and 1 are
        // paired with the tag and pos from the intent.
        EventBus.getDefault().post(ContentChangeEvent(tag!!, pos, 1, 1))
        HwsjApi.addShare("image_text", textInfo.id.toInt(), target, shareId, object : RequestCallBack<SimpleData>() {
            override fun onSuccess(entity: SimpleData?, message: String) {
            }

            // Errors go to handleThrowable with false as the third argument, unlike the
            // two-argument call used for the browse count.
            override fun onError(exception: Throwable) {
                handleThrowable(
                    exception,
                    this@ImageTextActivity,
                    false
                )
            }
        })
    }

    internal fun getShortUrl(url: String) {
        HwsjApi.getShortUrl(url, object : RequestCallBack<SimpleData>() {
            // The progress dialog opens when the request starts; both the success and error
            // callbacks close it before opening the share dialog.
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                if (entity != null) {
                    shortUrl = entity.shortUrl
                } else {
                    shortUrl = url
                }
                showShareDialog()
            }

            // Falls back to the long URL so the share dialog still opens when shortening fails. A
            // success with a null entity falls back to it too.
            override fun onError(exception: Throwable) {
                this@ImageTextActivity.shortUrl = url
                hideProgressDialog()
                showShareDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1000 with result 1001 is handled. A missing shareId extra falls back to
        // "0", and a new short link is fetched for the new shareId, which reopens the share
        // dialog.
        if (requestCode == 1000 && resultCode == 1001) {
            shareId = data!!.extras?.getString("shareId") ?: "0"
            getShortUrl(shareUrl + "&shareId=" + shareId)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The web view is destroyed after the base class's onDestroy has run.
        super.onDestroy()
        if (webView != null) {
            webView!!.destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first steps through the web view's history. Only when there is no page to go back
        // to does the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Maps the popup's type index to an attches_type one higher (0→1, 1→2, 2→3, 3→4, 6→7, 7→8,
     * 8→9). Each case reads only the first attachment group of that type, and other values do
     * nothing. For example, type 2 shows the coupons of attches_type 3.
     */
    internal fun showWidget(type: Int){
        when (type) {
            0 -> {
                // Only the first detail's account info is shown. The label depends on whether
                // account_type equals 1.
                val accountInfo =
                    attaches.filter { it.attches_type == 1 }[0].attach_details[0].wx_open_info
                XPopup.Builder(this@ImageTextActivity)
                    .asCustom(
                        AccountBottomPopup(
                            this@ImageTextActivity, 1,
                            accountInfo.name, accountInfo.logo, if (accountInfo.account_type == 1) "订阅号" else "服务号"
                        )
                    )
                    .show()
            }
            1 -> {
                // Only the first detail's account info is shown. The label depends on whether
                // account_role is empty.
                val accountInfo =
                    attaches.filter { it.attches_type == 2 }[0].attach_details[0].dy_info
                XPopup.Builder(this@ImageTextActivity)
                    .asCustom(
                        AccountBottomPopup(
                            this@ImageTextActivity, 2,
                            accountInfo.nickname, accountInfo.avatar,
                            if (accountInfo.account_role.isEmpty()) "个人号" else "企业号"
                        )
                    )
                    .show()
            }
            2 -> {
                // Every detail of the first coupon group is listed, in order.
                val coupons =
                    attaches.filter { it.attches_type == 3 }[0].attach_details.map { it.coupon_info }
                XPopup.Builder(this@ImageTextActivity)
                    .asCustom(
                        TicketWidgetBottomPopup(
                            this@ImageTextActivity,
                            arrayListOf(*coupons.toTypedArray())
                        )
                    )
                    .show()
            }
            3 -> {
                // Every detail of the first goods group is listed, in order.
                val goods =
                    attaches.filter { it.attches_type == 4 }[0].attach_details.map { it.goods_detail }
                XPopup.Builder(this@ImageTextActivity)
                    .asCustom(
                        GoodsWidgetBottomPopup(
                            this@ImageTextActivity,
                            arrayListOf(*goods.toTypedArray())
                        )
                    )
                    .show()
            }
            6 -> {
                // Activities are listed by name only, each with an id of 0.
                val acts =
                    attaches.filter { it.attches_type == 7 }[0].attach_details.map { IdName(0, it.attach_name) }
                XPopup.Builder(this@ImageTextActivity)
                    .asCustom(
                        ActBottomPopup(
                            this@ImageTextActivity,
                            arrayListOf(*acts.toTypedArray())
                        )
                    )
                    .show()
            }
            7 -> {
                // Each detail becomes a WidgetSub carrying its name, image and reservation start
                // and end times.
                val sub =
                    attaches.filter { it.attches_type == 8 }[0].attach_details.map {
                        WidgetSub(
                            it.attach_name,
                            it.attach_img,
                            it.reservation_start_time,
                            it.reservation_end_time
                        )
                    }
                XPopup.Builder(this@ImageTextActivity)
                    .asCustom(
                        SubBottomPopup(
                            this@ImageTextActivity,
                            arrayListOf(*sub.toTypedArray())
                        )
                    )
                    .show()
            }
            8 -> {
                // Every store_info of the first store group is listed, in order.
                val stores =
                    attaches.filter { it.attches_type == 9 }[0].attach_details.map { it.store_info }
                XPopup.Builder(this@ImageTextActivity)
                    .asCustom(
                        StoreBottomPopup(
                            this@ImageTextActivity,
                            arrayListOf(*stores.toTypedArray())
                        )
                    )
                    .show()
            }
        }
    }
}
