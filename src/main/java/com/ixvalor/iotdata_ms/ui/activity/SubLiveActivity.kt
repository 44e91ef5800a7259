/*
 * Builds and submits a form that schedules a live stream, with a title, cover image, start time,
 * goods, tags, visibility settings and an optional preview video. On start it loads the user's
 * room info to prefill the title, cover and tags. Each picker or sub-screen is launched for a
 * result under its own request code, and onActivityResult writes the answer into this activity's
 * fields and labels. The cover and the video are uploaded as soon as they are picked, so coverUrl
 * and videoUrl hold remote paths; a large or rotated video is first compressed into a temp file.
 * Publishing runs verifyInput and then postSubLive, which posts an UpdateLiveRoomEvent and closes
 * the screen on success.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CreateLiveInfo
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.pojo.event.UpdateLiveRoomEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.EmptyControlVideo
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.CommpressProgressListener
import com.ixvalor.iotdata_ms.utils.GlideEngine
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.ixvalor.iotdata_ms.utils.VideoCompressor
import com.ixvalor.iotdata_ms.utils.getVideoInfo
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import org.greenrobot.eventbus.EventBus
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File
import java.io.Serializable
import java.util.Calendar

class SubLiveActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_sub_live

    /**
     * Remote cover path, set from the room info or from a successful upload; verifyInput rejects
     * an empty value. Picking a new image changes the preview at once but changes this only when
     * the upload succeeds.
     */
    private var coverUrl = ""
    /**
     * Stays empty unless a video upload succeeds; it is sent as it is and verifyInput does not
     * require it.
     */
    private var videoUrl = ""
    /**
     * Start time as "yyyy-MM-dd HH:mm", written only by the time picker and null until then.
     */
    private var createLiveDateStr: String? = null
    /**
     * Comma-separated tag ids, for example "3,8". It is sent to TagSelectActivity and replaced by
     * its result, and it is submitted unchanged.
     */
    private var attrIds = ""

    /**
     * Null until goods are chosen; its datas list is the source for both the submitted goods ids
     * and the preselection passed to GoodsSelectActivity.
     */
    private var adapter: RecycleViewAdapter<Good>? = null
    /**
     * Per onActivityResult, 2 shows "store only", 3 shows "only me" and any other value shows
     * "everyone in the brand". These defaults are submitted if the permission screen never
     * returns.
     */
    private var visibleType = 1
    private var transferType = 2
    private var miniVisibleType = 1

    /**
     * Wires every click handler first and then starts loading the room info.
     */
    override fun initContent() {
        findViewById<ImageView>(R.id.tvBack)// 返回
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            })
        findViewById<TextView>(R.id.tvRight)// 发布
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Disabled to block a double submit; it is enabled again when validation fails
                    // or the request errors, and on success the activity finishes instead.
                    findViewById<TextView>(R.id.tvRight).isEnabled = false
                    if (verifyInput()) {
                        postSubLive()
                    }else {
                        findViewById<TextView>(R.id.tvRight).isEnabled = true
                    }
                }
            })
        findViewById<TextView>(R.id.tvGoods)// 选择商品
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent =
                        Intent(this@SubLiveActivity, GoodsSelectActivity::class.java)
                    val bundle = Bundle()
                    // Passes an empty list when no goods have been chosen, so GoodsSelectActivity
                    // always gets a list; its answer comes back under request 1000 with result
                    // 1001.
                    if (adapter == null) {
                        bundle.putSerializable("selectedgoodsList", ArrayList<Good>())
                    } else {
                        bundle.putSerializable("selectedgoodsList", adapter!!.datas as Serializable)
                    }
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1000)
                }
            })
        findViewById<TextView>(R.id.tvLiveTime)// 选择时间
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    hideKeyboard(findViewById<EditText>(R.id.etLiveTitle))
                    // Allowed range is from 10 minutes after now to 7 days after now, both fixed
                    // when the picker opens; verifyInput checks the window again at submit time.
                    val startDate = Calendar.getInstance()
                    startDate.add(Calendar.MINUTE, 10)
                    val endDate = Calendar.getInstance()
                    endDate.add(Calendar.DATE, 7)
                    // Year, month, day, hour and minute are shown and seconds are hidden, so the
                    // stored string has minute precision and verifyInput appends ":00".
                    val pvTime = TimePickerBuilder(this@SubLiveActivity,
                        OnTimeSelectListener { date, v ->
                            createLiveDateStr =
                                CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm")//设置选择的时间
                            findViewById<TextView>(R.id.tvLiveTime).text = createLiveDateStr
                        }).setType(booleanArrayOf(true, true, true, true, true, false))
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .setRangDate(startDate, endDate).build()
                    pvTime.setDate(Calendar.getInstance())
                    pvTime.show()
                }
            })

        findViewById<ImageView>(R.id.ivCover)// 封面选择
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    hideKeyboard(findViewById<EditText>(R.id.etLiveTitle))
                    // Single image with compression enabled above the 500 threshold; the result
                    // returns under 4444 and is read through compressPath.
                    PictureSelector.create(this@SubLiveActivity)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageEngine(PicGlideEngine.createGlideEngine())
                        .maxSelectNum(1)// 最大图片选择数量
                        .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                        .compress(true)// 是否压缩
                        .minimumCompressSize(500)
                        .forResult(4444)//结果回调onActivityResult code
                }
            })

        findViewById<Button>(R.id.btnUploadVideo)// 选择视频
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // One video of at most 60 seconds; the result returns under 5555 with
                    // EasyPhotos.RESULT_PHOTOS.
                    EasyPhotos.createAlbum(this@SubLiveActivity, true, true, GlideEngine.getInstance()!!)
                        .setFileProviderAuthority(
                            Constants.FILEPROVIDER
                        )
                        .setCount(1)
                        .setVideoMaxSecond(60)
                        .setCleanMenu(false)
                        .filter("video")
                        .start(5555)
                }
            })

        findViewById<TextView>(R.id.tvTags).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(
                    this@SubLiveActivity,
                    TagSelectActivity::class.java
                )
                val bundle = Bundle()
                // The current ids let the tag screen preselect; its answer returns as result 3001
                // for request 3000.
                bundle.putString("attrIds", attrIds)
                intent.putExtras(bundle)
                startActivityForResult(intent, 3000)
            }
        })

        findViewById<TextView>(R.id.tvPermission)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Passes the three current values so the screen can show them; its answer
                    // returns as result 4001 for request 4000.
                    ContentPermissionActivity.start(
                        this@SubLiveActivity,
                        4000,
                        visibleType,
                        transferType,
                        miniVisibleType
                    )
                }
            })

        getLiveInfo()
    }

    private fun getLiveInfo() {
        // Prefills the form from the user's room; on error the fields keep their defaults.
        HwsjApi.getMyRoomInfo(object : RequestCallBack<LiveRoomInfo>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog("加载中...")
            }

            override fun onSuccess(entity: LiveRoomInfo?, message: String) {
                hideProgressDialog()
                if (entity != null) {
                    coverUrl = entity.room_cover
                    findViewById<EditText>(R.id.etLiveTitle).setText(entity.room_title)
                    Glide.with(this@SubLiveActivity).load(coverUrl)
                        .into(findViewById<ImageView>(R.id.ivCover))
                    // Builds the id string and the name string side by side, with no comma before
                    // the first entry. Tags (3,"A") and (8,"B") give attrIds "3,8" and the label
                    // "A,B". With no tags the label keeps its layout text.
                    attrIds = ""
                    var tags = ""
                    if (entity.tags != null && entity.tags.size > 0) {
                        for (tag in entity.tags) {
                            if (TextUtils.isEmpty(attrIds)) {
                                attrIds = tag.id.toString() + ""
                                tags = tag.name
                            } else {
                                attrIds += "," + tag.id
                                tags += "," + tag.name
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(tags)) {
                        findViewById<TextView>(R.id.tvTags).setText(tags)
                    }
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@SubLiveActivity)
            }

        })
    }

    private fun postSubLive() {
        // Positional arguments: title, goods ids, cover, start time, user name and ids from
        // Constants.user, status "play_soon", platform, a fixed 1080x1920 size, video path, store
        // id, tag ids and the three visibility values.
        HwsjApi.createLiveStream(
            findViewById<EditText>(R.id.etLiveTitle).getText().toString(),
            getGoodIds(),
            coverUrl,
            createLiveDateStr!!,
            "",
            Constants.user.getName(),
            Constants.user.getId().toString() + "",
            "1",
            Constants.user.getId().toString() + "",
            "play_soon",
            "android",
            1080,
            1920,
            videoUrl,
            Constants.user.getCurrent_user_store_role().getStore_id(),
            attrIds,
            visibleType,
            transferType,
            miniVisibleType,
            object : RequestCallBack<CreateLiveInfo>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onSuccess(result: CreateLiveInfo?, message: String) {
                    hideProgressDialog()
                    // 通知直播间刷新
                    val event = UpdateLiveRoomEvent()
                    // Posts the event before finish so the live room lists refresh.
                    EventBus.getDefault().post(event)
                    T.show(this@SubLiveActivity, "发布成功", 2)
                    finish()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    findViewById<TextView>(R.id.tvRight).isEnabled = true
                    // Makes publishing possible again after a failed request; the form contents
                    // are kept.
                    exception.handleThrowable(this@SubLiveActivity, true)
                }

            }
        )

    }


    /**
     * 校验输入信息
     */
    private fun verifyInput(): Boolean {
        // Checks title, cover, time and then the time window in that order, and shows only the
        // first failure.
        val liveTitle =
            findViewById<EditText>(R.id.etLiveTitle).getText()
                .toString()
        if (TextUtils.isEmpty(liveTitle.trim())) {
            T.show(this, "请输入预约直播标题", 2)
            return false
        }

        if (TextUtils.isEmpty(coverUrl)) {
            T.show(this, "请选择直播的封面", 2)
            return false
        }

        val tvLiveTimeStr =
            findViewById<TextView>(R.id.tvLiveTime).getText()
                .toString()
        // Checks the label text, not createLiveDateStr; the picker sets both together.
        if (TextUtils.isEmpty(tvLiveTimeStr.trim())) {
            T.show(this, "请输入直播开始时间", 2)
            return false
        }

        // Appends seconds so the string matches the full date-time pattern before parsing.
        val subTime =
            CommonUtils.formatStrToDate(createLiveDateStr + ":00")
        val distanceNow =
            (subTime!!.time - System.currentTimeMillis()) / (60 * 1000)
        if (distanceNow < 10) {
            T.show(this, "预约时间需要在当前时间10分钟之后", 2)
            return false
        }

        val distanceSevenDay =
            (subTime.time - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)
        if (distanceSevenDay > 7) {
            T.show(this, "预约时间需要在7天之内", 2)
            return false
        }

        return true
    }


    /**
     * Joins item_id values in list order, for example "12,15,20". It returns an empty string when
     * there is no adapter, no list or an empty list.
     */
    private fun getGoodIds(): String {
        var goodIds = ""
        if (adapter == null) {
            return ""
        }
        if (adapter!!.datas == null) {
            return ""
        }
        if (adapter!!.datas.size > 0) {
            val builder = StringBuilder()
            for (i in 0 until adapter!!.datas.size) {
                if (builder.length > 0) {
                    builder.append(",")
                }
                builder.append(adapter!!.datas[i].item_id)
            }
            goodIds = builder.toString()
        }
        return goodIds
    }

    /**
     * Dispatches on the request codes set in initContent. Each branch updates both the backing
     * field and its label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && resultCode == 1001) {
            // 商品
            val bundle = data!!.extras
            // A returned empty list changes nothing, so the previous goods and label stay.
            var selecteLiveGoods =
                bundle!!.getSerializable("selectedgoodsList") as ArrayList<Good>
            if (selecteLiveGoods == null) {
                selecteLiveGoods = ArrayList()
            }
            if (selecteLiveGoods.size > 0) {
                showGoodsList(selecteLiveGoods)
                val tvGoods = findViewById<TextView>(R.id.tvGoods)
                tvGoods.text = "已选" + selecteLiveGoods.size + "个"
            }
        } else if (requestCode == 4444) {
            // 图片选择结果回调
            if (resultCode != RESULT_OK) {
                return
            }
            // Only one image can be selected, so the first entry is the choice.
            val selectList = PictureSelector.obtainMultipleResult(data)
            val selectedImg = selectList[0]
            Glide.with(this).load(selectedImg.compressPath)
                .into(findViewById<ImageView>(R.id.ivCover))
            // Uploads the compressed file; only a successful upload replaces coverUrl.
            uploadOssFile(
                this, "image", "other", "", selectedImg.compressPath,
                object : UploadFileCallBack {
                    override fun onSuccess(path: String) {
                        coverUrl = path
                        T.show(this@SubLiveActivity, "上传成功", 1)
                    }

                    override fun onFailed(throwable: Throwable) {
                        T.show(
                            this@SubLiveActivity,
                            throwable.message ?: "上传失败，请稍后重试",
                            2
                        )
                    }

                }
            )
        } else if (requestCode == 5555) {
            if (resultCode != RESULT_OK) {
                return
            }
            val resultPhotos: ArrayList<Photo>? =
                data!!.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS)
            // This local path is the picked video's file and shadows the activity's path property
            // inside this branch.
            val path = resultPhotos!![0].path
            val mmr = MediaMetadataRetriever()
            val options = mmr.getVideoInfo(path)

            var width = 0
            var height = 0
            var bitrate = 0
            var compress = false

            // Landscape or square (height ≤ width): taller than 720 is scaled to height 720 with
            // the aspect kept, so 1920x1080 becomes 1280x720. A 90 or 270 rotation at or below 720
            // is re-encoded at its own size and bitrate. Portrait: wider than 720 is scaled to
            // width 720, so 1080x1920 becomes 720x1280. Other videos upload unchanged.
            if (options["height"]!! <= options["width"]!!) {
                if (options["height"]!! > 720) {
                    compress = true
                    height = 720
                    width = options["width"]!! * height / options["height"]!!
                    // 5 × 1024 × 1024, passed as the compressor bitrate.
                    bitrate = 5_242_880
                } else if (options["rotate"] == 90 || options["rotate"] == 270) {
                    compress = true
                    height = options["height"] ?: 0
                    width = options["width"] ?: 0
                    bitrate = options["bitrate"] ?: 0
                }
            } else {
                if (options["width"]!! > 720) {
                    compress = true
                    width = 720
                    height = options["height"]!! * width / options["width"]!!
                    bitrate = 5_242_880
                }
            }
            if (compress) {
                //进行压缩
                try {
                    val input: String = path
                    // createTempFile also stores the file in tempFile, which the success callback
                    // reads back.
                    val out: String = createTempFile().absolutePath
                    VideoCompressor.processor(this)
                        .input(input) // 原视频地址
                        .output(out) // 压缩后视频地址
                        .bitrate(bitrate) // 压缩码率 5M
                        .frameRate(24) // 帧数
                        .outHeight(height) // 输出高度
                        .outWidth(width) // 输出宽度
                        .progressListener(object : CommpressProgressListener {

                            override fun onStart() {
                                showProgressDialog("视频处理中...")
                            }

                            // Previews and uploads the compressed temp file rather than the
                            // original.
                            override fun onSuccess() {
                                hideProgressDialog()
                                initVideo(tempFile!!.absolutePath)
                                uploadOssFile(
                                    this@SubLiveActivity,
                                    "video",
                                    "other",
                                    "",
                                    tempFile!!.absolutePath,
                                    object : UploadFileCallBack {
                                        override fun onSuccess(path: String) {
                                            videoUrl = path
                                            T.show(this@SubLiveActivity, "上传成功", 1)
                                        }

                                        override fun onFailed(throwable: Throwable) {
                                            T.show(
                                                this@SubLiveActivity,
                                                throwable.message ?: "上传失败，请稍后重试",
                                                2
                                            )
                                        }

                                    }
                                )
                            }

                            // per runs from 0 to 1; 0.456 becomes "46%". The same progress dialog
                            // is reused with new text.
                            override fun onProgress(per: Float) {
                                showProgressDialog(
                                    "视频处理中...   " + String.format(
                                        "%.0f",
                                        per * 100
                                    ) + "%"
                                )
                            }

                            override fun onFinished() {
                            }
                        })
                        .process()
                } catch (e: Exception) {
                    // Catches only exceptions thrown while building or starting the compressor.
                    hideProgressDialog()
                    T.show(this, "视频处理错误,请重试", 3)
                    ALog.e(e.message)
                }
            } else {
                // No compression is needed, so the original file is previewed and uploaded.
                initVideo(path)
                uploadOssFile(this, "video", "other", "", path,
                    object : UploadFileCallBack {
                        override fun onSuccess(path: String) {
                            videoUrl = path
                            T.show(this@SubLiveActivity, "上传成功", 1)
                        }

                        override fun onFailed(throwable: Throwable) {
                            T.show(
                                this@SubLiveActivity,
                                throwable.message ?: "上传失败，请稍后重试",
                                2
                            )
                        }

                    }
                )
            }
        } else if (requestCode == 3000 && resultCode == 3001) {
            val bundle = data!!.extras
            // The returned ids replace attrIds entirely, and an empty string clears the tags.
            attrIds = bundle?.getString("attrIds") ?: ""
            // With no tag names the label falls back to the hint text.
            if (!TextUtils.isEmpty(bundle!!.getString("tags"))) {
                findViewById<TextView>(R.id.tvTags).setText(bundle.getString("tags"))
            } else {
                findViewById<TextView>(R.id.tvTags).setText("选择合适标签，可提高转化")
            }
        } else if (requestCode == 4000 && resultCode == 4001) {
            val bundle = data!!.extras
            // Bundle.getInt gives 0 for a missing key, which lands in the "everyone in the brand"
            // label.
            visibleType = bundle!!.getInt("visibleType")
            when (visibleType) {
                2 -> findViewById<TextView>(R.id.tvPermission).setText("仅门店内的人可见")
                3 -> findViewById<TextView>(R.id.tvPermission).setText("仅自己可见")
                else -> findViewById<TextView>(R.id.tvPermission).setText("品牌内所有人可见")
            }
            transferType = bundle.getInt("transferType")
            miniVisibleType = bundle.getInt("miniVisibleType")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Creates a new adapter on each call, replacing the previous selection, and shows it as a
     * horizontal list.
     */
    private fun showGoodsList(selecteLiveGoods: ArrayList<Good>) {
        findViewById<RecyclerView>(R.id.recyclerView)
            .setVisibility(View.VISIBLE)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerView)
            .setLayoutManager(linearLayoutManager)
        adapter = object : RecycleViewAdapter<Good>(
            R.layout.layout_select_goods_item, selecteLiveGoods
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(viewHolder: RecycleViewHolder, good: Good, position: Int) {
                Glide.with(this@SubLiveActivity).load(good.image)
                    .into(viewHolder.get<View>(com.ixvalor.iotdata_durex.R.id.ivCover) as ImageView)
                // Removes the tapped item, then either hides the list and restores the button text
                // or updates the count.
                viewHolder.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        adapter!!.delData(position)
                        if (adapter!!.datas.size < 1) {
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            findViewById<TextView>(R.id.tvGoods).text = "选择商品"
                        } else {
                            findViewById<TextView>(R.id.tvGoods).text = "已选" + adapter!!.datas.size + "个"
                        }
                    }

                }, com.ixvalor.iotdata_durex.R.id.tvDel)
                viewHolder.setText(com.ixvalor.iotdata_durex.R.id.tvContent, good.title)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    /**
     * Holds only the most recent compressed file; each createTempFile call replaces the reference.
     */
    private var tempFile: File? = null
    /**
     * The videoTmp directory under external storage, with a trailing separator.
     */
    private val path: String
        get() = Environment.getExternalStorageDirectory().path + File.separator + "videoTmp" + File.separator

    private fun createTempFile(): File {
        val dir = File(this.path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The millisecond timestamp keeps names distinct between compressions.
        tempFile = File(this.path, "compress_" + System.currentTimeMillis() + ".mp4")
        // Also deleted in onDestroy; this covers process exit.
        tempFile!!.deleteOnExit()
        return tempFile!!
    }

    /**
     * Shows the player and plays the file on a loop through the Ijk backend, with its logging
     * silenced.
     */
    fun initVideo(path: String) {
        findViewById<EmptyControlVideo>(R.id.videoPlayer).visibility = View.VISIBLE
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        findViewById<EmptyControlVideo>(R.id.videoPlayer).setProgressVisible(true)
        findViewById<EmptyControlVideo>(R.id.videoPlayer).setUp(path, true, "")
        findViewById<EmptyControlVideo>(R.id.videoPlayer).isLooping = true
        findViewById<EmptyControlVideo>(R.id.videoPlayer).startPlayLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all players and removes the last compressed file when the screen closes.
        GSYVideoManager.releaseAllVideos()
        tempFile?.delete()
    }

    override fun onPause() {
        super.onPause()
        // Forwards pause to the shared video manager so the looping preview stops in the
        // background.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the preview when the screen returns.
        GSYVideoManager.onResume()
    }
}
