/*
 * Drives a screen for composing a new work or editing an existing one, either a video (type 0) or
 * an image-and-text piece (type 1), then publishing it with its attached widgets. Pickers for
 * cover, images, video, tags, topic, permissions and widgets are launched with request codes.
 * onActivityResult folds each result into the activity's fields and uploads media to OSS, so
 * coverUrl, videoUrl and textList end up holding remote addresses. In edit mode initContent starts
 * loading the work and its widgets, and initData and the widget callback fill those same fields.
 * The title-bar action runs verifyInput, which also builds imageTextStr, and then postContent or
 * modifyContent; on success both hand off to postWidget, which sends the attches list built by
 * handleWidgetResult and closes the screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Attache
import com.ixvalor.iotdata_ms.pojo.ContentAttach
import com.ixvalor.iotdata_ms.pojo.ImageText
import com.ixvalor.iotdata_ms.pojo.IntData
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.OssSignature
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.pojo.WidgetInfo
import com.ixvalor.iotdata_ms.pojo.event.WorkEditEvent
import com.ixvalor.iotdata_ms.ui.activity.select.WidgetSelectActivity
import com.ixvalor.iotdata_ms.ui.adapter.ImageTextAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.CommpressProgressListener
import com.ixvalor.iotdata_ms.utils.GlideEngine
import com.ixvalor.iotdata_ms.utils.VideoCompressor
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.getVideoInfo
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.activity_upload.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File

/**
 * All draft state lives in mutable fields. The pickers write them and the publish path reads them,
 * so whatever a result handler last stored is what the next request sends.
 */
class UploadActivity : BaseActivity() {

    /**
     * Created in initContent over textList. initData uses it with !!, which is sound only because
     * getWorkDetail is called after the adapter is assigned.
     */
    var imageAdapter: ImageTextAdapter? = null
    /**
     * 0 for video and 1 for image-text. It is set by the radio listener and by initData.
     * modifyContent and postWidget send it the other way round, as 2 for video and 1 for
     * image-text.
     */
    private var type = 0
    /**
     * Holds the OSS address of an uploaded cover or the cover of the loaded work. It is not
     * validated, so it is sent even when empty.
     */
    var coverUrl = ""
    /**
     * Output of the latest compression. createTempFile sets it, the compressor's onSuccess reads
     * it, and onDestroy deletes it. A new compression replaces the reference, so onDestroy deletes
     * only the last file.
     */
    var tempFile: File? = null
    /**
     * Remote address of the uploaded video. verifyInput rejects a video post while it is empty,
     * and it changes only when an upload succeeds or a work is loaded.
     */
    var videoUrl = ""
    /**
     * HTML body of an image-text work. It is first taken from the loaded work's content, then
     * rebuilt from the adapter's items in verifyInput, one <p> block per item.
     */
    private var imageTextStr = ""
    /**
     * Comma-separated tag ids; for example, ids 3 and 7 give "3,7". Filled by initData or by the
     * tag picker result, and sent unchanged.
     */
    private var attrIds = ""
    /**
     * Stays "-1" until a topic is chosen or loaded. The topic result handler sets it to an empty
     * string when its extra is missing.
     */
    private var topicId = "-1"
    private var topicName = ""
    private var visibleType = 1 //可见类型： 1：品牌内所有人可见 2：仅门店内的人可见 3：仅自己可见
    /**
     * Default that the loaded work or the permission picker's result replaces; it is sent next to
     * visibleType.
     */
    private var transferType = 2
    /**
     * Default that the loaded work or the permission picker's result replaces; it is sent next to
     * visibleType.
     */
    private var miniVisibleType = 1
    /**
     * Backing list of the image-text editor. Items are appended here and then passed again with
     * setDatas. initData swaps in a new list and hands only that new list to the adapter.
     */
    private var textList = ArrayList<ImageText>()
    /**
     * True for a new work. An "isAdd" extra of false switches to edit mode, which loads the work
     * and sends publishing through modifyContent.
     */
    private var isAdd = true
    /**
     * Id of the work being edited, read from the "id" extra. It stays -1 in add mode.
     */
    private var workId = -1
    /**
     * Current widget selection. It is filled from the loaded work's widgets or replaced whole by
     * the picker's JSON result, and it is serialised back to JSON when the picker opens.
     */
    private var widgetInfo = WidgetInfo()
    /**
     * Request-ready widget list that handleWidgetResult derives from widgetInfo and postWidget
     * sends. handleWidgetResult only appends, so the 6000 result handler clears this list before
     * rebuilding it.
     */
    private var attches = ArrayList<Attache>()

    override val contentViewLayout: Int = R.layout.activity_upload

    companion object {
        /**
         * Request code for the multi-image picker. Its result is handled in the else branch of
         * onActivityResult.
         */
        const val ADD_PHOTO = 1111
    }

    /**
     * Makes the directory if it is absent, then builds a name from the current time in
     * milliseconds so that successive compressions get distinct files. The file itself is only
     * named here; the compressor writes it. The returned file is also kept in tempFile, which the
     * compressor's success callback reads.
     */
    private fun createTempFile():File {
        val tempDir = File(getPath())
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        val tempFile0 = File(getPath(), "compress_" + System.currentTimeMillis() + ".mp4")
        // The file is removed when the VM exits normally or when this screen is destroyed.
        tempFile0.deleteOnExit()
        tempFile = tempFile0
        return tempFile0
    }

    /**
     * Returns the videoTmp folder under external storage, with a trailing separator so a file name
     * can be appended directly.
     */
    private fun getPath(): String {
        return Environment.getExternalStorageDirectory().path +
                File.separator + "videoTmp" + File.separator
    }
    /**
     * Wires every click handler and picker launch, sets up the image-text list and, in edit mode,
     * starts loading the work. Each launch uses its own request code, which onActivityResult
     * matches.
     */
    override fun initContent() {
        val extras: Bundle? = intent.extras
        tvBack.setOnClickListener {
            finish()
        }
        // Switching the button only changes type and which input area is shown. The other area's
        // data stays in its fields.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbVideo -> {
                    type = 0
                    lyVideo.visibility = View.VISIBLE
                    imageRecyclerView.visibility = View.GONE
                    lyImageText.visibility = View.GONE
                }
                R.id.rbImageText -> {
                    type = 1
                    lyVideo.visibility = View.GONE
                    imageRecyclerView.visibility = View.VISIBLE
                    lyImageText.visibility = View.VISIBLE
                }
            }
        }
        // Checking the first child fires the listener above, so the video area is shown from the
        // start. This and initData rely on child order matching type: child 0 is video and child 1
        // is image-text.
        rgType.check(rgType.getChildAt(0).id)
        tvRight.click {
            // verifyInput must run first. Besides checking the input, it rebuilds imageTextStr,
            // which both publish paths send.
            if (verifyInput()){
                if (isAdd){
                    postContent()
                }else{
                    modifyContent()
                }
            }
        }

        // Single-image picker for the cover. Its result comes back under request code 4444.
        ivCover.click {
            // 封面选择器
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = true //显示拍照按钮
            imagePicker.isMultiMode = false
            imagePicker.isCrop = false
            imagePicker.selectLimit = 1
            val intents = Intent(this, ImageGridActivity::class.java)
            startActivityForResult(intents, 4444)
        }


        // The picker is a shared instance, so every launch sets all its options again. Here it
        // allows up to 9 images, and the result comes back under ADD_PHOTO.
        ivAddImage.click {
            // 图文图片选择器
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = true //显示拍照按钮
            imagePicker.isCrop = false //不进行裁剪
            imagePicker.selectLimit = 9 //选中数量限制
            imagePicker.isMultiMode = true
            //打开选择,本次允许选择的数量
            val intent = Intent(this, ImageGridActivity::class.java)
            startActivityForResult(intent, ADD_PHOTO)
        }

        ivAddText.click {
            showInputTextDialog()
        }

        // Opens an album filtered to videos, with one item of at most 60 seconds. The result comes
        // back under 5555, where the video is compressed or uploaded.
        btnUploadVideo.click {
            EasyPhotos.createAlbum(
                this,
                true,
                true,
                GlideEngine.getInstance()!!
            )
                .setFileProviderAuthority(Constants.FILEPROVIDER)
                .setCount(1)
                .setVideoMaxSecond(60)
                .setCleanMenu(false)
                .filter("video")
                .start(5555)
        }

        //图文列表
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        imageRecyclerView.layoutManager = linearLayoutManager
        // The adapter receives textList itself, so appending to textList and then calling setDatas
        // keeps the list and the view in step.
        imageAdapter = ImageTextAdapter(this, textList)
        imageRecyclerView.adapter = imageAdapter

        //视频 图文 挂件选择
        tvWidgets.click {
            // The current selection is passed as JSON. The onActivityResult branch for 6000 parses
            // a returned "info" string back into widgetInfo.
            val data = CommonUtils.getJsonStr(widgetInfo)
            WidgetSelectActivity.start(
                this,data
            )
        }

        //标签
        tvTags.click {
            val intent = Intent(this, TagSelectActivity::class.java)
            val bundle = Bundle()
            // The current ids go out in the "attrIds" extra. A result code of 3001 brings back new
            // "attrIds" and "tags".
            bundle.putString("attrIds", attrIds)
            intent.putExtras(bundle)
            startActivityForResult(intent, 3000)
        }

        //选择权限
        tvPermission.click {
            // Passes the three current permission values. The 4000 branch reads the new ones when
            // the result code is 4001.
            ContentPermissionActivity.start(
                this,
                4000,
                visibleType,
                transferType,
                miniVisibleType
            )
        }

        // Edit mode starts only when extras exist and isAdd is false. The "type" extra defaults to
        // 1 and is used for both the detail request and the widget request.
        if (extras != null) {
            isAdd = extras.getBoolean("isAdd", true)
            //编辑页面
            if (!isAdd) {
                workId = extras.getInt("id", -1)
                getWorkDetail(extras.getInt("type", 1))
            }
        }

        //选择聊天话题
        tvTalk.click {
            // The current topic goes out in the extras. A result code of 5001 under request 5000
            // brings back the chosen "topicId" and "topicName".
            val intent = Intent(this, TalkSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putString("topicId", topicId)
            bundle.putString("topicName", topicName)
            intent.putExtras(bundle)
            startActivityForResult(intent, 5000)
        }
    }

    /**
     * Sends the edited work and, on success, hands workId to postWidget, which sends the widgets
     * and closes the screen. Both imageTextStr and videoUrl are sent whatever the type. The
     * progress dialog opened in onStart stays up on success, because postWidget hides it.
     */
    private fun modifyContent() {
        // Example: type 0 (video) is sent as 2 and type 1 as 1.
        val isVideo = if (type==0) 2 else 1
        HwsjApi.editMyWork(
            isVideo,workId,etTitle.text.toString(),imageTextStr,coverUrl,"","",
            attrIds?:"", videoUrl,visibleType,transferType,miniVisibleType,topicId, object : RequestCallBack<String>(){
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onSuccess(entity: String?, message: String) {
                    postWidget(workId)
                }

                // The dialog is hidden here because postWidget is not reached on failure.
                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    exception.handleThrowable(this@UploadActivity, true)
                }
            })
    }

    /**
     * The two requests run independently. A failure of either request closes the screen.
     */
    private fun getWorkDetail(type: Int) {
        // On success, initData fills title, cover, body, tags, permissions and topic. A null
        // entity leaves the fields as they are, although isAdd stays false.
        HwsjApi.getMyWorksDetail(type, workId, object : RequestCallBack<IntroInfo>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog("加载中...")
            }

            override fun onSuccess(entity: IntroInfo?, message: String) {
                hideProgressDialog()
                if (entity != null) {
                    initData(entity)
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@UploadActivity, true)
                finish()
            }
        })
        // Both ids are sent as strings here. The response is rebuilt into widgetInfo by
        // attches_type, independently of initData, so the two responses may arrive in either
        // order.
        HwsjApi.getContentWidgets(workId.toString(), type.toString(), object :RequestCallBack<List<ContentAttach>>(){
            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@UploadActivity, true)
                finish()
            }

            override fun onSuccess(entity: List<ContentAttach>?, message: String) {
                // A null or empty list leaves widgetInfo untouched and skips handleWidgetResult,
                // so the widget label keeps its default text.
                if (!entity.isNullOrEmpty()){
                    for (item in entity){
                        // Types 1 and 2 hold a single id taken from the first detail entry; the
                        // other list types collect one value per entry. Type 3 splits coupons: a
                        // coupon_info.type of "1" goes to mall_coupon_ids and any other value to
                        // coupon_ids. Types 5 and 6 only set flags, and type 7 collects
                        // attach_name rather than attach_id.
                        when (item.attches_type) {
                            1->{
                                widgetInfo.official_id = item.attach_details[0].attach_id
                            }
                            2->{
                                widgetInfo.douyin_id = item.attach_details[0].attach_id
                            }
                            3->{
                                for (sub in item.attach_details){
                                    if (sub.coupon_info.type == "1"){
                                        widgetInfo.mall_coupon_ids.add(sub.coupon_info.id)
                                    }else{
                                        widgetInfo.coupon_ids.add(sub.coupon_info.id)
                                    }
                                }
                            }
                            4->{
                                for (sub in item.attach_details){
                                    widgetInfo.goods_ids.add(sub.goods_detail.item_id)
                                }
                            }
                            5->{
                                widgetInfo.hasRegister = true
                            }
                            6->{
                                widgetInfo.hasService = true
                            }
                            7->{
                                for (sub in item.attach_details){
                                    widgetInfo.act_ids.add(sub.attach_name)
                                }
                            }
                            8->{
                                for (sub in item.attach_details){
                                    widgetInfo.sub_ids.add(sub.attach_id)
                                }
                            }
                            9->{
                                for (sub in item.attach_details){
                                    widgetInfo.store_ids.add(sub.store_info.id)
                                }
                            }
                        }
                    }
                    // Converts the filled widgetInfo into attches and updates the widget count
                    // label.
                    handleWidgetResult()
                }
            }
        })
    }

    /**
     * Copies a loaded work into the views and fields. The type string "image_text" gives type 1
     * and anything else gives 0. A video starts playing from its remote url, while an image-text
     * body is split back into editor items.
     */
    private fun initData(introInfo: IntroInfo?) {
        if (introInfo == null) return
        tvTitle.text = "编辑内容"
        etTitle.setText(introInfo.title)
        coverUrl = introInfo.cover
        Glide.with(this).load(coverUrl).into(ivCover)
        type = 0
        if ("image_text" == introInfo.type) {
            type = 1
        }
        // Checking the matching child runs the radio listener, which swaps the visible input
        // areas.
        rgType.check(rgType.getChildAt(type).id)
        var tagNames = ""
        videoUrl = ""
        // A fresh list is assigned here. Only the image-text branch hands it to the adapter
        // through setDatas.
        textList = arrayListOf()
        if (type == 0) {
            videoUrl = introInfo.url
            initVideo(videoUrl)
        } else {
            // 图文
            imageTextStr = introInfo.content
            // Example: <p><img src="a.jpg"/></p><p>Hi</p> splits into <p><img src="a.jpg"/>, then
            // <p>Hi, then a trailing empty string, which is skipped. The first piece contains
            // src=, so stripping the prefix and "/> leaves an image item a.jpg. The second becomes
            // a text item Hi. This reverses the format verifyInput builds.
            val imageArr = imageTextStr.split("</p>")
            for (temp in imageArr) {
                if (!temp.isEmpty()) {
                    if (temp.contains("src=")){
                        textList.add(
                            ImageText(
                                1,
                                temp.replace("<p><img src=\"", "").replace("\"/>", ""),
                                ""
                            )
                        )
                    }else{
                        textList.add(
                            ImageText(2, temp.replace("<p>", ""), "")
                        )
                    }
                }
            }
            imageAdapter!!.setDatas(textList)
        }
        // Joins tag ids and names with commas, using an empty attrIds to spot the first tag. For
        // example, tags (3, A) and (7, B) give "3,7" and "A,B". With no tags the tag label keeps
        // its current text.
        attrIds = ""
        if (introInfo.tags != null && introInfo.tags.size > 0) {
            for (tag in introInfo.tags) {
                if (TextUtils.isEmpty(attrIds)) {
                    attrIds = "" + tag.id
                    tagNames = "" + tag.name
                } else {
                    attrIds += "," + tag.id
                    tagNames += "," + tag.name
                }
            }
        }
        if (!TextUtils.isEmpty(tagNames)) {
            tvTags.setText(tagNames)
        }
        // The label follows visibleType: 3 and 2 have their own texts, and any other value,
        // including 1, gets the brand-wide text.
        visibleType = introInfo.visible_type
        transferType = introInfo.transfer_type
        miniVisibleType = introInfo.mini_visible_type
        if (visibleType == 3) {
            tvPermission.setText("仅自己可见")
        } else if (visibleType == 2) {
            tvPermission.setText("仅门店内的人可见")
        } else {
            tvPermission.setText("品牌内所有人可见")
        }
        // Only the first topic is used.
        val topics = introInfo.topics
        if (!topics.isNullOrEmpty()) {
            val topic = topics[0]
            topicId = topic.id.toString()
            topicName = topic.name
            tvTalk.setText(topicName)
        }
    }


    /**
     * The dialog's confirm button appends the typed text as a text item (type 2) at the end of
     * textList. Blank or whitespace-only input is dropped, the text is stored untrimmed, and the
     * dialog closes either way.
     */
    private fun showInputTextDialog() {
        CommonDialog.newInstance()
            .setLayoutId(R.layout.dialog_upload_text)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
                    // 输入的文字作为一段图文内容加入列表
                    val etContent = holder.getView<EditText>(R.id.etContent)
                    holder.setOnClickListener(R.id.tvConfirm) {
                        val content = etContent.text.toString()
                        if (!TextUtils.isEmpty(content.trim())) {
                            textList.add(ImageText(2, content, ""))
                            imageAdapter?.setDatas(textList)
                        }
                        dialog.dismiss()
                    }
                }
            })
            .setMargin(24).setDimAmout(0.3f).setShowBottom(false)
            .show(supportFragmentManager)
    }

    /**
     * Checks the title and then the body for the current type, showing a toast and returning false
     * at the first failure. As a side effect it rebuilds imageTextStr, which postContent and
     * modifyContent send, so it must run right before them.
     */
    private fun verifyInput(): Boolean {
        val title = etTitle.text.toString()
        if (TextUtils.isEmpty(title.trim())) {
            CommonUtils.showToast(" 请输入标题")
            return false
        }
        if (type==0){
            if (TextUtils.isEmpty(videoUrl)) {
                CommonUtils.showToast("请选择上传的视频")
                return false
            }
        }else{
            // Example: an image item a.jpg followed by a text item Hi gives <p><img
            // src="a.jpg"/></p><p>Hi</p>.
            imageTextStr = ""
            imageAdapter?.getDatas()?.let {
                if (it.size>0){
                    for (item in it){
                        imageTextStr = if (item.type==1){
                            imageTextStr + "<p><img src=\"" + item.content + "\"/></p>"
                        }else{
                            imageTextStr + "<p>" + item.content + "</p>"
                        }
                    }
                }
            }

            // An empty adapter leaves the string empty, which is rejected here; one item of either
            // kind is enough to pass.
            if (TextUtils.isEmpty(imageTextStr)) {
                CommonUtils.showToast("请填写图文内容")
                return false
            }
        }
        return true
    }

    /**
     * Dispatches by request code. Every branch also checks its own result code and ignores any
     * other outcome, such as a cancel. super is called last for all codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            4444 -> // 封面图选择完成
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    // Only the first picked image is used, since the cover picker was limited to
                    // one.
                    val addPicList: ArrayList<ImageItem> = data!!.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    // 显示到界面
                    Glide.with(this).load(addPicList[0].path).into(ivCover)

                    val coverPath = addPicList[0].path
                    // GIF covers upload directly, and other covers go through a coroutine that
                    // switches back to Main, so both paths call uploadOssFile on the main thread.
                    // The check only matches ".gif" and ".GIF"; a mixed-case extension such as
                    // ".Gif" takes the other path.
                    if (coverPath.endsWith(".gif") || coverPath.endsWith(".GIF")) {
                        uploadOssFile(
                            this,
                            "image",
                            "content",
                            "",
                            coverPath,
                            object : UploadFileCallBack {
                                override fun onSuccess(path: String) {
                                    // coverUrl changes only on success. After a failure it keeps
                                    // the previous address, while ivCover already shows the new
                                    // picture.
                                    coverUrl = path
                                    T.show(
                                        this@UploadActivity,
                                        "上传成功",
                                        1
                                    )
                                }

                                override fun onFailed(throwable: Throwable) {
                                    T.show(
                                        this@UploadActivity,
                                        throwable.message ?: "上传失败，请稍后重试",
                                        2
                                    )
                                }
                            })
                    } else {
                        GlobalScope.launch(Dispatchers.IO){
                            // 非GIF封面在后台上传
                            // uploadOssFile opens a progress dialog, which needs the main thread.
                            withContext(Dispatchers.Main) {
                            uploadOssFile(
                                this@UploadActivity,
                                "image",
                                "content",
                                "",
                                coverPath,
                                object : UploadFileCallBack {
                                    override fun onSuccess(path: String) {
                                        coverUrl = path
                                        T.show(
                                            this@UploadActivity,
                                            "上传成功",
                                            1
                                        )
                                    }

                                    override fun onFailed(throwable: Throwable) {
                                        T.show(
                                            this@UploadActivity,
                                            throwable.message ?: "上传失败，请稍后重试",
                                            2
                                        )
                                    }
                                })
                            }
                        }
                    }

                }
            5000 -> // 选话题
                if (resultCode == 5001) {
                    val bundle = data!!.extras
                    // A missing extra becomes an empty string, which replaces the previous value.
                    topicId = bundle?.getString("topicId")?:""
                    topicName = bundle?.getString("topicName")?:""
                    tvTalk.text = topicName
                }
            3000 -> // 选标签
                if (resultCode == 3001) {
                    val bundle = data!!.extras
                    attrIds = bundle?.getString("attrIds")?:""
                    // If "tags" is missing, the label stays unchanged while attrIds is still
                    // replaced.
                    val tagNames = bundle!!.getString("tags")
                    if (!TextUtils.isEmpty(tagNames)) {
                        tvTags.text = tagNames
                    }
                }
            // getInt returns 0 for a missing key, and 0 falls through to the brand-wide label.
            4000->if (resultCode == 4001){
                val bundle = data!!.extras!!
                visibleType = bundle.getInt("visibleType")
                if (visibleType == 3) {
                    tvPermission.text = "仅自己可见"
                } else if (visibleType == 2) {
                    tvPermission.text = "仅门店内的人可见"
                } else {
                    tvPermission.text = "品牌内所有人可见"
                }
                transferType = bundle.getInt("transferType")
                miniVisibleType = bundle.getInt("miniVisibleType")
            }
            6000->if (resultCode == 6001){
                // attches is emptied because handleWidgetResult only appends. A blank "info" keeps
                // the previous widgetInfo, so the list is rebuilt from the old selection.
                attches.clear()
                val bundle = data!!.extras
                val widgetStr = bundle?.getString("info")?:""
                if (widgetStr.isNotBlank()){
                    widgetInfo = CommonUtils.getObjectFromStr(widgetStr, WidgetInfo::class.java) as WidgetInfo
                }
                handleWidgetResult()
            }
            5555 -> // 视频处理
                if (resultCode == RESULT_OK) {
                    // Only the first selected item is used, since the album allowed one.
                    val uploadVideoPath = data!!.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)!![0].path
                    val retriever = MediaMetadataRetriever()
                    // The result map must contain height and width for the two lines below; rotate
                    // and bitrate may be missing.
                    val videoInfo = retriever.getVideoInfo(uploadVideoPath)
                    val height = videoInfo["height"]!!
                    val width = videoInfo["width"]!!
                    var bitRate = 0
                    var outHeight = 0
                    var outWidth = 0
                    var isCompress = false
                    //短边超过720则等比例缩小
                    if (height <= width) {
                        if (height > 720) {
                            outHeight = 720
                            outWidth = (width.toFloat() / height * outHeight).toInt()
                            bitRate = 1024*1024*5
                            isCompress = true
                        }
                        else {
                            // When the short side is within 720 but rotate is 90 or 270, the video
                            // still goes through the compressor at its original size and bitrate;
                            // a missing bitrate becomes 0.
                            val rotation = videoInfo["rotate"]
                            if (rotation == 90 || rotation == 270) {
                                outHeight = videoInfo["height"]?:0
                                outWidth = videoInfo["width"]?:0
                                isCompress = true
                                bitRate = videoInfo["bitrate"]?:0
                            }
                        }
                    } else {
                        if (width > 720) {
                            outWidth = 720
                            outHeight = (height.toFloat() / width * outWidth).toInt()
                            bitRate = 1024*1024*5
                            isCompress = true
                        }
                    }
                    // The output goes to a new temp file. Each compressor callback wraps its work
                    // in runOnUiThread so that dialogs and the player are touched on the main
                    // thread whichever thread calls back.
                    if (isCompress) {
                        try {
                            VideoCompressor.processor(this)
                                .input(uploadVideoPath)
                                .output(createTempFile().absolutePath)
                                .bitrate(bitRate)
                                .frameRate(24)
                                .outHeight(outHeight)
                                .outWidth(outWidth)
                                .progressListener(object : CommpressProgressListener {
                                    override fun onStart() {
                                        runOnUiThread {
                                            showProgressDialog("视频处理中...")
                                        }
                                    }

                                    // The player previews the local compressed file while the
                                    // upload runs. The dialog opened in onStart is hidden only
                                    // when the upload succeeds or fails.
                                    override fun onSuccess() {
                                        runOnUiThread {
                                            val compressedPath = tempFile!!.absolutePath
                                            initVideo(compressedPath)
                                            //上传到oss 获取外网链接保存
                                            uploadOssFile(this@UploadActivity, "video","content", "", compressedPath, object : UploadFileCallBack {
                                                override fun onSuccess(path: String) {
                                                    hideProgressDialog()
                                                    videoUrl = path
                                                    T.show(this@UploadActivity, "上传成功", 1)
                                                }

                                                override fun onFailed(throwable: Throwable) {
                                                    hideProgressDialog()
                                                    T.show(
                                                        this@UploadActivity,
                                                        throwable.message ?: "上传失败，请稍后重试",
                                                        2
                                                    )
                                                }
                                            })
                                        }
                                    }

                                    override fun onFail() {
                                        runOnUiThread {
                                            hideProgressDialog()
                                            T.show(this@UploadActivity, "视频处理错误,请重试", 3)
                                        }
                                    }

                                    override fun onProgress(percent: Float) {
                                    }

                                })
                                .process()
                        } catch (e: Exception) {
                            hideProgressDialog()
                            T.show(this, "视频处理错误,请重试", 3)
                            ALog.e(e.message)
                        }
                    } else {
                        // Videos that need no compression are uploaded as they are. videoUrl
                        // changes only on success, so a failed upload leaves the previous value in
                        // place.
                        initVideo(uploadVideoPath)
                        //上传到oss 获取外网链接保存
                        uploadOssFile(this@UploadActivity, "video","content", "", uploadVideoPath, object : UploadFileCallBack {
                            override fun onSuccess(path: String) {
                                videoUrl = path
                                T.show(this@UploadActivity, "上传成功", 1)
                            }

                            override fun onFailed(throwable: Throwable) {
                                T.show(
                                    this@UploadActivity,
                                    throwable.message ?: "上传失败，请稍后重试",
                                    2
                                )
                            }
                        })
                    }
                }
            else -> {
                // Only the multi-image picker is handled here; any other request code that reaches
                // this branch is ignored.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    //添加图片返回
                    if (requestCode == ADD_PHOTO) {
                        val addPicList: ArrayList<ImageItem> =
                            data!!.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                        uploadPicList(addPicList)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Appends one Attache per widget kind present in widgetInfo, numbered 1 to 9 as in the detail
     * response, and shows the count on tvWidgets. For kinds 1 and 2, an id of zero or below counts
     * as unset. The method never clears attches; the loading path relies on the list starting
     * empty.
     */
    fun handleWidgetResult(){
        if (widgetInfo.official_id > 0){
            attches.add(Attache(1, arrayListOf(widgetInfo.official_id)))
        }
        if (widgetInfo.douyin_id > 0){
            attches.add(Attache(2, arrayListOf(widgetInfo.douyin_id)))
        }
        if (widgetInfo.coupon_ids.isNotEmpty() || widgetInfo.mall_coupon_ids.isNotEmpty()){
            // Both coupon kinds share one kind-3 entry, with regular ids first and mall ids
            // second.
            attches.add(Attache(3, widgetInfo.coupon_ids, widgetInfo.mall_coupon_ids))
        }
        if (widgetInfo.goods_ids.isNotEmpty()){
            attches.add(Attache(4, widgetInfo.goods_ids))
        }
        if (widgetInfo.hasRegister){
            // Kinds 5 and 6 carry no ids; the entry being present is the whole selection.
            attches.add(Attache(5, ArrayList()))
        }
        if (widgetInfo.hasService){
            attches.add(Attache(6, ArrayList()))
        }
        if (widgetInfo.act_ids.isNotEmpty()){
            // Kind 7 passes names through the act_ids parameter, with an empty id list.
            attches.add(Attache(7, ArrayList(), act_ids = widgetInfo.act_ids))
        }
        if (widgetInfo.sub_ids.isNotEmpty()){
            attches.add(Attache(8, widgetInfo.sub_ids))
        }
        if (widgetInfo.store_ids.isNotEmpty()){
            attches.add(Attache(9, widgetInfo.store_ids))
        }
        // Example: an official account id plus two goods give two entries, so the label shows
        // 已选2件.
        tvWidgets.text = if (attches.size > 0) "选择挂件（已选${attches.size}件）" else "选择挂件"

    }

    /**
     * Publishes a new work through a Retrofit client built on each call. It sends the user's name
     * and id, the store id of the current role, title, cover, tags, permissions and topic, plus
     * videoUrl or imageTextStr depending on type. On errcode 0 the new id in data goes to
     * postWidget. Any other errcode, an empty body or a transport failure only hides the dialog,
     * and the screen stays open.
     */
    private fun postContent() {
        when(type){
            0->{
                //发布视频
                showProgressDialog()
                val retrofit =  Retrofit.Builder().baseUrl(Constants.BASEURL).
                client(CommonUtils.getOkHttpClientWithLog())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                val baseService = retrofit.create(ApiService::class.java)
                baseService.postAddVideo(
                    Constants.user.name,Constants.user.id,"1","",etTitle.text.toString(),
                    coverUrl,"",videoUrl,Constants.user.current_user_store_role.store_id,attrIds?:"",
                    visibleType,transferType,miniVisibleType,topicId ).enqueue(object : Callback<IntData>{
                    override fun onFailure(call: Call<IntData>, t: Throwable) {
                        hideProgressDialog()
                        t.handleThrowable(this@UploadActivity)
                    }

                    override fun onResponse(call: Call<IntData>, response: Response<IntData>) {
                        // Runs for every response before the body is read, with the status code
                        // and the error body.
                        CommonUtils.checkHttpResponse(response.code(),
                            this@UploadActivity,
                            response.errorBody())
                        if (response.body()!=null){
                            val result = response.body()!!
                            if (result.errcode==0){
                                postWidget(result.data)
                            }else{
                                hideProgressDialog()
                            }
                        }else{
                            hideProgressDialog()
                        }
                    }

                })
            }
            1->{
                //发布图文
                showProgressDialog()
                val retrofit =  Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithLog())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                val baseService = retrofit.create(ApiService::class.java)
                baseService.postAddImageText(Constants.user.name,Constants.user.id,"1","",etTitle.text.toString(),
                    coverUrl,"",imageTextStr,Constants.user.current_user_store_role.store_id,attrIds?:"",
                    visibleType,transferType,miniVisibleType,topicId ).enqueue(object : Callback<IntData>{
                    override fun onFailure(call: Call<IntData>, t: Throwable) {
                        hideProgressDialog()
                        t.handleThrowable(this@UploadActivity)
                    }
                    override fun onResponse(call: Call<IntData>, response: Response<IntData>) {
                        CommonUtils.checkHttpResponse(response.code(),
                            this@UploadActivity,
                            response.errorBody())
                        if (response.body()!=null){
                            val result = response.body()!!
                            if (result.errcode==0){
                                postWidget(result.data)
                            }else{
                                hideProgressDialog()
                            }
                        }else{
                            hideProgressDialog()
                        }
                    }

                })
            }
        }

    }

    /**
     * Final step of both publish paths. In add mode with no widgets, it reports success and closes
     * without making a request. Otherwise it sends attches with 0 for add or 1 for edit, and the
     * content kind as 1 for image-text or 2 for video. In edit mode this means the request is sent
     * even when the list is empty.
     */
    fun postWidget(id: Int){
        if (attches.isEmpty() && isAdd){
            T.show(this, if (isAdd) "发布成功" else "修改成功", 1)
            hideProgressDialog()
            finish()
        }else{
            HwsjApi.postContentWidget(if (isAdd) 0 else 1, id, if (type == 1) 1 else 2, attches, object : RequestCallBack<String>(){
                override fun onSuccess(entity: String?, message: String) {
                    if (!isAdd){
                        // Edits announce a WorkEditEvent carrying 2 for video or 1 for image-text.
                        // New works post no event.
                        EventBus.getDefault().post(WorkEditEvent(if (type == 0) 2 else 1))
                    }
                    hideProgressDialog()
                    finish()
                }

                // On error the screen stays open with the dialog hidden, so the user can try
                // again.
                override fun onError(exception: Throwable) {
                    exception.handleThrowable(this@UploadActivity)
                    hideProgressDialog()
                }

            })
        }

    }


    /**
     * Shows the player and plays the given path on a loop. It is called with a local file before
     * upload and with the remote url in edit mode. Each call sets the player factory to the Ijk
     * manager with silent logging.
     */
    fun initVideo(uploadUrl: String) {
        video_player.visibility = View.VISIBLE
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        video_player.setProgressVisible(true)
        video_player.setUp(uploadUrl, true, "")
        video_player.isLooping = true
        video_player.startPlayLogic()
    }

    /**
     * 上传图片
     */
    private fun uploadPicList(addPicList: List<ImageItem>) {
        //(1)遍历获取签名进行阿里上传
        val sum = addPicList.size
        // done counts finished callbacks of both kinds. When it reaches sum the list refreshes
        // once. An empty pick makes sum 0, so no upload starts and no refresh happens.
        var done = 0
        // Each picked image goes up to OSS through its own signature; uploadOssFile shows and hides
        // the progress dialog. Each upload that succeeds appends an image item with its OSS
        // address, in the order uploads finish. The list refreshes once every upload has completed.
        for (i in 0 until sum) {
            uploadOssFile(this, "image", "content", "", addPicList[i].path, object : UploadFileCallBack {
                override fun onSuccess(path: String) {
                    // 上传后的图片地址加入图文列表
                    textList.add(ImageText(1, path, ""))
                    if (++done == sum) imageAdapter?.setDatas(textList)
                }

                // A failed image still counts toward done, so the list still refreshes with the
                // images that succeeded.
                override fun onFailed(throwable: Throwable) {
                    if (++done == sum) imageAdapter?.setDatas(textList)
                    throwable.handleThrowable(this@UploadActivity)
                }
            })
        }
    }

    /**
     * Stops playback held by the shared video manager along with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        tempFile?.delete()
    }

    /**
     * Pauses the shared player along with the screen.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    /**
     * Resumes the shared player along with the screen.
     */
    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }
}
