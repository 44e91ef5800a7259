/*
 * Abstract base for the app's screens: it sets the window orientation and status bar, inflates the
 * subclass layout, and keeps the activity registered with AppManager from onStart until onDestroy.
 * It also offers sharing to WeChat, QQ, Weibo and WeWork, a set of progress-dialog helpers, and a
 * two-step file upload. The share methods read api, mTencent, shareHandler and iwwapi through !!
 * or lateinit, so initShare or the matching init method must run first. Shares that carry a
 * downloaded thumbnail load it with a blocking Glide call on a new thread. The upload first
 * fetches form fields from the app server, then posts the file to the host those fields name. The
 * progressDialog field is shared by every show and hide method and by the upload.
 */
package com.ixvalor.iotdata_ms.ui.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.AppConfig
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.AppManager
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.ui.ImageGridActivity
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.utils.Utility
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.WWMediaLink
import com.tencent.wework.api.model.WWMediaText
import java.io.File
import java.util.concurrent.ExecutionException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses supply contentViewLayout and may override the initWindows, initView and initContent
 * hooks, which onCreate calls in that order.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * 微信分享
     */

    protected var api: IWXAPI? =null

    /**
     * Only initWeWork sets this field. Calling shareToWework or shareToWeworkText before it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var iwwapi: IWWAPI

    /**
     * Stays null until initQQShare runs. shareToQQ dereferences it with !!, and onActivityResult
     * forwards results to the QQ SDK only when it is set.
     */
    private var mTencent: Tencent? = null

    /**
     * Set by initWeiboShare. shareToWeibo needs it, and onActivityResult passes results to it when
     * it is non-null.
     */
    protected var shareHandler: WbShareHandler?=null

    protected var req: PayReq? =null

    /**
     * Null means no dialog has been created, or the last one was dismissed through
     * hideProgressDialog. The show methods reuse it only while it is still showing.
     */
    protected var progressDialog: ProgressDialog? = null

    /**
     * Layout resource id that onCreate inflates with setContentView.
     */
    abstract val contentViewLayout: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the requested orientation is in place before the platform
        // sets up the activity. On API 26 the platform rejects a fixed orientation for translucent
        // or floating activities.
        initWindows()
        super.onCreate(savedInstanceState)
        setContentView(contentViewLayout)
        // The views exist by the time initView and then initContent run, so subclass overrides can
        // look them up.
        initView()
        initContent()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including each return from onStop, not only the first. The removal
        // happens only in onDestroy.
        AppManager.addActivity(this)
    }

    /**
     * Below API 26, the && short-circuits, so the reflection in translucentFloating never runs and
     * portrait is forced. On API 26 a translucent or floating theme clears the fixed orientation
     * instead. If the reflection throws, the catch skips both branches and the orientation stays
     * as declared.
     */
    open fun initWindows() {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && translucentFloating()) {
                fixOrientation()
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the internal Window styleable array by reflection, resolves it against this activity's
     * theme, and passes the result to the hidden static ActivityInfo.isTranslucentOrFloating. Any
     * missing class, field or method surfaces as an exception to initWindows.
     */
    @Throws(Exception::class)
    private fun translucentFloating(): Boolean {
        val field = Class.forName("com.android.internal.R\$styleable").getField("Window")
        val array = this.obtainStyledAttributes(field.get(null) as IntArray)
        val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
        m.setAccessible(true)
        // The receiver is null because the method is static.
        val flag = m.invoke(null, array) as Boolean
        m.setAccessible(false)
        return flag
    }

    @Throws(Exception::class)
    private fun fixOrientation() {
        // Writes the activity's private ActivityInfo so that it no longer holds a fixed screen
        // orientation.
        val field = Activity::class.java.getDeclaredField("mActivityInfo")
        field.setAccessible(true)
        (field.get(this) as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        field.setAccessible(false)
    }


    open fun initView() {
        val window = this.window
        // On API 23 and above, the light-status-bar flag draws dark icons so they stay visible on
        // the white bar. On every level, the layout flags let content draw under the status bar
        // while keeping insets stable. An override that skips super loses all of this.
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        else
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.WHITE
    }

    /**
     * Empty hook, called last in onCreate, after initView.
     */
    open fun initContent() {

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // api is non-null only after regToWx, which is also the only place the receiver is
        // registered. Unregistering a receiver that was never registered would throw
        // IllegalArgumentException.
        if (api != null) {
            unregisterReceiver(wxBroadcast)
            api!!.unregisterApp()
            // Dropping the reference releases the receiver once it has been unregistered.
            wxBroadcast = null
        }
        // Pairs with the addActivity call in onStart.
        AppManager.removeActivity(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRestart() {
        super.onRestart()
    }


    protected fun initWeiboShare() {
        // Registers this activity with the Weibo SDK. Its share results come back through
        // onActivityResult to weiboCallBack.
        shareHandler = WbShareHandler(this)
        shareHandler!!.run {
            registerApp()
            setProgressColor(-402387)
        }
    }

    /**
     * Each call sets a different field: api, mTencent, shareHandler and iwwapi. Call this before
     * any share method, because each of those methods needs one of these fields.
     */
    fun initShare(){
        regToWx()
        initQQShare()
        initWeiboShare()
        initWeWork()

    }

    protected  fun regToWx(){
        // The third argument asks the WeChat SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)

        (api as IWXAPI).registerApp("YOUR_WECHAT_APP_ID")

        // Each refresh broadcast from WeChat makes wxBroadcast register the app id again.
        // onDestroy unregisters this receiver.
        registerReceiver(wxBroadcast, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))

    }

    protected fun  initWeWork()  {

         // The WeWork handle that both WeWork share methods use.
         iwwapi = WWAPIFactory.createWWAPI(this)

        iwwapi.registerApp("YOUR_WEWORK_SCHEMA")
    }

    protected fun  initQQShare()  {

         // Needed before shareToQQ and before QQ results can be forwarded in onActivityResult.
         mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this)

    }



    /**
     * A property initializer, so it is set during construction, before onCreate, and regToWx never
     * registers a null receiver. Nullable so that onDestroy can clear it.
     */
    private var wxBroadcast: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            api?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    /**
     *
     * @param mTargetScene // 0 表示好友 1 朋友圈
     */
    fun shareToWechat(mTargetScene  : Int, title : String?, description : String?, url : String? , thumbImage : String?){

        // The message is built on the calling thread. The thumbnail download and the send run on a
        // new thread, because Glide's blocking get cannot be called on the main thread.
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = url
        val msg = WXMediaMessage(webpageObject)
        msg.title = title
        msg.description = description


        Thread(object : Runnable {
            override fun run() {
                try {
                    val thumbBmp: Bitmap

                    // An empty or null thumbImage uses the launcher icon. A failed download also
                    // falls back to the launcher icon. The image is requested at 80x80.
                    if (TextUtils.isEmpty(thumbImage)) {
                        thumbBmp =  BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                    } else {

                        thumbBmp = try {
                            // Using the application context ties the Glide request to the
                            // application lifecycle rather than to this activity.
                            Glide.with(AppConfig.getAppConfig()!!.appContext!!)
                                .asBitmap()
                                .error(R.mipmap.ic_launcher)
                                .load(thumbImage)
                                .submit(80, 80)
                                .get()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        }

                    }


                    msg.setThumbImage(thumbBmp)
                    val req = SendMessageToWX.Req()
                    // The current time in milliseconds serves as the transaction id that WeChat
                    // echoes back in its response.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    req.scene = mTargetScene
                    // Requires regToWx to have run. A null api throws here on the worker thread,
                    // not on the caller's thread.
                    api!!.sendReq(req)
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    // An interrupted download ends the thread with the error logged and nothing
                    // sent.
                    e.printStackTrace()
                }

            }
        }).start()
    }

    /**
     * 分享文字到微信
     * @param text
     */
    fun shareToWechatText(text : String){

        // Sent at once on the calling thread, with no thumbnail, always to a chat (session). The
        // text also serves as the description.
        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession

        api!!.sendReq(req)

    }


    /**
     *
     * @param pathType //1 跳转大直播界面,2是直播回放，3是预告，4是图文，5是短视频 6直播结束
     */
    fun shareToWechatMini(pathType: Int ,title : String?, description : String?, url : String , thumbImage : String, userid : String, id : String,  liveuserid : String, shareId : String  ){

        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = url
        // Marks the card as pointing at the released build of the mini program.
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
        // pathType chooses the mini program page. Every page gets guideid from the current user id
        // and storeid from the current store role, read at share time. For example, pathType 4
        // with id 12 and shareId 7 gives imageTxt/index?id=12&shareId=7&guideid=<user
        // id>&storeid=<store id>.
        when (pathType) {
            1 -> {
                var storeId = Constants.user.current_user_store_role.store_id
                miniProgramObj.path = "packageTab2/pages/storevideo/live/index?userid=${userid}&id=$id&liveuserid=$liveuserid&shareId=$shareId&guideid=${Constants.user.id}&storeid=${storeId}"     // 小程序页面路径
            }

            2 -> {
                var storeId = Constants.user.current_user_store_role.store_id
                miniProgramObj.path = "packageTab2/pages/storevideo/liveBackPlay/liveBackPlay?record_id=${id}&user_id=${userid}&guideid=${Constants.user.id}&storeid=${storeId}"     // 小程序页面路径
            }

            3 -> {
                var storeId = Constants.user.current_user_store_role.store_id

                miniProgramObj.path = "packageTab2/pages/storevideo/liveReserve/liveReserve?userid=${userid}&id=$id&shareId=$shareId&guideid=${Constants.user.id}&storeid=${storeId}"     // 小程序页面路径
            }

            4 -> {
                var storeId = Constants.user.current_user_store_role.store_id
                miniProgramObj.path = "packageTab2/pages/storevideo/imageTxt/index?id=$id&shareId=$shareId&guideid=${Constants.user.id}&storeid=${storeId}"     // 小程序页面路径
            }

            5 -> {
                var storeId = Constants.user.current_user_store_role.store_id

                miniProgramObj.path = "packageTab2/pages/storevideo/index/index?id=$id&shareId=$shareId&guideid=${Constants.user.id}&storeid=${storeId}"     // 小程序页面路径
            }
            6 -> {
                var storeId = Constants.user.current_user_store_role.store_id
                // Ended-live cards pass shareId=0, whatever shareId the caller gave, and drop
                // liveuserid.
                miniProgramObj.path = "packageTab2/pages/storevideo/liveOver/liveOver?userid=${userid}&id=$id&shareId=0&guideid=${Constants.user.id}&storeid=${storeId}"     // 小程序页面路径
            }
            else -> {

            }
        }


        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title
        msg.description = description


        Thread(object : Runnable {
            override fun run() {
                try {
                    val thumbBmp: Bitmap

                    // Same thumbnail rule as shareToWechat: an empty string uses the launcher
                    // icon, and a failed download falls back to it.
                    if (TextUtils.isEmpty(thumbImage)) {
                        thumbBmp =  BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                    } else {

                        thumbBmp = try {
                            Glide.with(AppConfig.getAppConfig()!!.appContext!!)
                                .asBitmap()
                                .error(R.mipmap.ic_launcher)
                                .load(thumbImage)
                                .submit(80, 80)
                                .get()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        }

                    }


                    msg.setThumbImage(thumbBmp)
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    // Unlike shareToWechat, the scene is fixed, so mini program cards always go to
                    // a chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession


                    api!!.sendReq(req)
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }).start()


    }


    /**
     * A type of 1 shares to Qzone and any other value shares to QQ. The caller builds params, and
     * the outcome reaches qqShareListener through onActivityResult.
     */
    fun shareToQQ(type: Int, params: Bundle?) {
        if (type == 1){
            mTencent!!.shareToQzone(this, params, qqShareListener)

        }else{
            mTencent!!.shareToQQ(this, params, qqShareListener)

        }
    }

    /**
     * thumbUrl is passed on to WeWork as a URL and is not downloaded here. If WeWork is not
     * installed, a toast appears and nothing is sent.
     */
    fun shareToWework(title : String, content : String, url : String, thumbUrl : String){

        val mediaMessage = WWMediaLink()
        mediaMessage.thumbUrl = thumbUrl
        mediaMessage.webpageUrl = url
        mediaMessage.title = title
        mediaMessage.description = content
        mediaMessage.appPkg = "com.ixvalor.iotdata_ms"
        mediaMessage.appName = "示例应用"
        mediaMessage.appId = "YOUR_WEWORK_CORP_ID"
        mediaMessage.agentId = "YOUR_WEWORK_AGENT_ID"
        if (iwwapi.isWWAppInstalled) {
            iwwapi.sendMessage(mediaMessage)

        } else {
            T.show(this, "未安装企业微信", 2)
        }
    }

    /**
     * 分享文字到企业微信
     * @param text
     */
    fun shareToWeworkText(text : String){

        // Same install check and app fields as shareToWework, with the text used as both body and
        // description.
        val mediaMessage = WWMediaText()
        mediaMessage.text = text
        mediaMessage.description = text
        mediaMessage.appPkg = "com.ixvalor.iotdata_ms"
        mediaMessage.appName = "示例应用"
        mediaMessage.appId = "YOUR_WEWORK_CORP_ID"
        mediaMessage.agentId = "YOUR_WEWORK_AGENT_ID"
        if (iwwapi.isWWAppInstalled) {
            iwwapi.sendMessage(mediaMessage)

        } else {
            T.show(this, "未安装企业微信", 2)
        }
    }

    /**
     *
     * @param mTargetScene // 0 表示好友 1 朋友圈
     */
    fun sharePicToWechat(mTargetScene : Int,path : String?){

        // The image is referenced by local file path, so nothing is downloaded and the send
        // happens on the calling thread. The title is fixed, and mTargetScene passes straight
        // through.
        val imageObj = WXImageObject()
        imageObj.setImagePath(path)

        val msg = WXMediaMessage()
        msg.mediaObject = imageObj
        msg.title = "超好玩的内容"


        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = mTargetScene
        api!!.sendReq(req)
    }

    fun shareToWeibo(title : String?, content : String?, path : String?, url : String?, thumbImage : String?){

        // A non-empty title becomes the text part. A non-empty path shares that local image at
        // once, ignoring url, content and thumbImage. Only without a path does a web-page card
        // with a downloaded thumbnail get built, on a new thread.
        val weiboMessage = WeiboMultiMessage()//初始化微博的分享消息
        if (!TextUtils.isEmpty(title)){
            val textObject = TextObject()
            textObject.text = title
            // Every text part carries this same fixed action URL, whatever url the caller passes.
            textObject.actionUrl = "http://www.share.example"
            weiboMessage.textObject = textObject
        }
        if (!TextUtils.isEmpty(path)){
            val imageObject = ImageObject()
            imageObject.imagePath = path
            weiboMessage.imageObject = imageObject
            shareHandler!!.shareMessage(weiboMessage, true)
        }else {

            Thread(object : Runnable {
                override fun run() {
                    try {
                        val thumbBmp: Bitmap

                        if (TextUtils.isEmpty(thumbImage)) {
                            thumbBmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        } else {

                            thumbBmp = try {
                                Glide.with(AppConfig.getAppConfig()!!.appContext!!)
                                    .asBitmap()
                                    .error(R.mipmap.ic_launcher)
                                    .load(thumbImage)
                                    .submit(80, 80)
                                    .get()
                            } catch (e: ExecutionException) {
                                e.printStackTrace()
                                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                            }

                        }


                        val mediaObject = WebpageObject()
                        // Each card gets a fresh GUID as its identifier.
                        mediaObject.identify = Utility.generateGUID()
                        mediaObject.title = title
                        mediaObject.description = content
                        // 设置缩略图
                        mediaObject.setThumbImage(thumbBmp)
                        mediaObject.actionUrl = url
                        weiboMessage.mediaObject = mediaObject
                        // Requires initWeiboShare. The text part set earlier, if any, goes in the
                        // same message.
                        shareHandler!!.shareMessage(weiboMessage, true)

                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }).start()
        }
    }

    /**
     * Setting the field to null makes the next show call create a new dialog. The method does
     * nothing when no dialog exists.
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * A dialog that is still showing only gets its message reset. Otherwise a new dialog replaces
     * the field: indeterminate, not cancelable, with an empty title.
     */
    fun showProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.setMessage("处理中...")

            } else {
                progressDialog = ProgressDialog.show(this, "", "处理中...", true, false)
            }
        } else {
            progressDialog = ProgressDialog.show(this, "", "处理中...", true, false)
        }
    }


    /**
     * Same reuse-or-create logic as showProgressDialog, with caller-supplied text.
     */
    fun showProgressDialogWithTips(tips: String?) {

        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.setMessage(tips)
            } else {

                progressDialog = ProgressDialog.show(this, "", tips, true, false)
            }
        } else {

            progressDialog = ProgressDialog.show(this, "", tips, true, false)
        }
    }

    /**
     * Same logic as showProgressDialogWithTips, exposed as an overload of showProgressDialog.
     */
    fun showProgressDialog(tips: String?) {

        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.setMessage(tips)
            } else {
                progressDialog = ProgressDialog.show(this, "", tips, true, false)
            }
        } else {
            progressDialog = ProgressDialog.show(this, "", tips, true, false)
        }
    }

    /**
     * Only a completed QQ share gives feedback, a toast. Cancel and error are silent.
     */
    var qqShareListener: IUiListener = object : IUiListener {
        override fun onCancel() {

        }

        override fun onComplete(response: Any) {

            CommonUtils.showToast("成功分享至QQ")

        }

        override fun onError(e: UiError) {

        }
    }

    /**
     * As with QQ, only success shows a toast. Cancel and failure do nothing.
     */
    var weiboCallBack: WbShareCallback = object : WbShareCallback {
        override fun onWbShareSuccess() {

            CommonUtils.showToast("成功分享至微博")
        }

        override fun onWbShareCancel() {

        }

        override fun onWbShareFail() {

        }
    }

    /**
     * Every result is forwarded to both SDKs, whatever the requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Runs only when initWeiboShare has set shareHandler.
        shareHandler?.doResultIntent(data,weiboCallBack)
        if (mTencent != null) {
            // Forwarded only once initQQShare has created mTencent.
            Tencent.handleResultData(data,qqShareListener)
        }
    }

    /**
     * Step one asks the app server, with the header client, for signed form fields for this type,
     * module, file format and channel. Step two posts those fields and the file as multipart to
     * the host those fields name. callBack receives exactly one result, and the progress dialog
     * stays up until then. activity is used only for checkHttpResponse.
     */
    fun uploadOssFile(activity: Activity, type: String, module: String, channel: String, file : String, callBack : UploadFileCallBack){
        showProgressDialog()
            val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithHeader()).addConverterFactory(GsonConverterFactory.create()).build()
            val retrofitService = retrofit.create(ApiService::class.java)
            val fileType = CommonUtils.getFileFormat(File(file))
            (retrofitService.ossSignature(type, module, fileType, channel) as Call<Map<String, String>>).enqueue(object : Callback<Map<String, String>> {
                override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                    // Runs before the body is read, so it sees error responses too.
                    CommonUtils.checkHttpResponse(response.code(), activity, response.errorBody())
                    val body = response.body()
                    // A null body, such as from an error status, fails the upload without going to
                    // step two.
                    if (body != null) {

                        val accessid = body["accessid"]
                        val policy = body["policy"]
                        val signature = body["signature"]
                        // The trailing slash is needed because Retrofit requires a base URL that
                        // ends in "/".
                        var host = body["host"] + "/"
                        // Kotlin's toString on a missing key yields the text null, so absent
                        // fields are sent as that word rather than causing a failure.
                        val dir = body["dir"].toString()
                        val callback = body["callback"].toString()
                        val xmodule = body["x:module"].toString()
                        val xgroup = body["x:group"].toString()

                        // Shadows the path parameter with a File for the multipart part.
                        val file = File(file);

                        if (!host.startsWith("http")) {
                            host = "https://$host"
                        }

                        val retrofit = Retrofit.Builder().baseUrl(host).client(CommonUtils.getOkHttpClientWithForm()).addConverterFactory(GsonConverterFactory.create()).build()

                        val accessIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), accessid)
                        val policyBody = RequestBody.create(MediaType.parse("multipart/form-data"), policy)
                        val signatureBody = RequestBody.create(MediaType.parse("multipart/form-data"), signature)
                        val dirBody = RequestBody.create(MediaType.parse("multipart/form-data"), dir)
                        val callbackBody = RequestBody.create(MediaType.parse("multipart/form-data"), callback)
                        val xmoduleBody = RequestBody.create(MediaType.parse("multipart/form-data"), xmodule)
                        val xgroupBody = RequestBody.create(MediaType.parse("multipart/form-data"), xgroup)
                        val fileRequestBody = RequestBody.create(MediaType.parse("$fileType/*"), file)
                        // The file goes in the form field "file", under its own file name.
                        val part = MultipartBody.Part.createFormData("file", file.name, fileRequestBody)

                        val retrofitService = retrofit.create(ApiService::class.java)
                        retrofitService.uploadOssFile(accessIdBody, policyBody, signatureBody, dirBody, callbackBody, xmoduleBody, xgroupBody, part).enqueue(object : Callback<Map<String, Any>> {
                            override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                                val code = response.code()
                                if (code == 200) {
                                    callBack.onSuccess("$host$dir")

                                } else {
                                    callBack.onFailed(Throwable("上传失败，请稍后重试"))
                                }
                                // On success or an HTTP error, the dialog is hidden after the
                                // callback. On network failure below, it is hidden before the
                                // callback.
                                hideProgressDialog()
                            }

                            override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                                t.printStackTrace()
                                hideProgressDialog()
                                callBack.onFailed(Throwable("上传失败，请稍后重试"))
                            }
                        })
                    }else{
                        hideProgressDialog()
                        callBack.onFailed(Throwable("上传失败，请稍后重试"))
                    }
                }

                // A network failure in step one reports the same generic message as every other
                // failure.
                override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                    hideProgressDialog()
                    callBack.onFailed(Throwable("上传失败，请稍后重试"))
                }
            })
    }

    companion object{
        /**
         * TAKE_PHOTO and TAKE_VIDEO are public constants that nothing in this class reads.
         */
        const val TAKE_PHOTO = 4444

        const val TAKE_VIDEO = 5555

        fun showKeyboard(view: View) {
            // The 200 ms delay gives the view time to be attached and laid out before focus is
            // requested. takeIf is used only to run the block, and its result is discarded.
            // showSoftInput runs whether or not requestFocus succeeded.
            view.postDelayed({
                val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager?.takeIf {
                    view.requestFocus()
                    it.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                }

            }, 200)
        }

        /**
         * The extension and the member compile to the same JVM signature, showKeyboard(View).
         * JvmName gives the extension its own name so both can exist.
         */
        @JvmName("showKeyboardOf")
        fun View.showKeyboard() = showKeyboard(this)

        @JvmName("hideKeyboardOf")
        fun View.hideKeyboard() = hideKeyboard(this)

        /**
         * The flag value 0 hides the keyboard unconditionally for the view's window.
         */
        fun hideKeyboard(view: View) {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            )?.also {


                it.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        fun pickSinglePic(a: Activity, code: Int) {
            // ImagePicker is a shared instance, so these settings also apply to any later picker
            // use until something changes them. The single picked image returns to a's
            // onActivityResult under code.
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = true
            imagePicker.selectLimit = 1
            imagePicker.isCrop = false
            imagePicker.isMultiMode = false
            a.startActivityForResult(Intent(a, ImageGridActivity::class.java), code)
        }
    }
}
