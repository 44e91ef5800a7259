/*
 * Collects a task name, title, send time and a video, then submits them as a scheduled task for
 * the channel id passed in the launching Intent. The video arrives through onActivityResult. A
 * local file gets a thumbnail and is uploaded, and the returned URL fills videoUrl. A library
 * entry supplies its URL directly. verifyInput gates the submit button, so a task cannot be sent
 * until a name, time, title and non-blank videoUrl are all present.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.VideoFullDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.DrawableTextView
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.getVideoThumb
import com.ixvalor.iotdata_ms.utils.loadImage
import com.lxj.xpopup.XPopup
import com.noober.background.view.BLTextView
import org.json.JSONObject
import java.util.Calendar

class DyTaskActivity : BaseActivity() {
    companion object {
        /**
         * Stores the id under "id", the key initView reads back with -1 as its default.
         */
        fun start(c: Context, id: Int) {
            c.startActivity(
                Intent(c, DyTaskActivity::class.java)
                    .putExtra("id", id)
            )
        }
    }

    /**
     * Stays -1 until initView reads the extra. It is sent both as the addDyTask argument and as
     * channel_id in the body.
     */
    var mId = -1

    /**
     * Set only by the time picker. A blank value means no time was chosen, which verifyInput
     * rejects.
     */
    var taskTime = ""
    /**
     * Set only for a locally picked file and cleared for a library pick, so a non-blank value
     * means the preview should play the local copy.
     */
    private var videoPath = ""
    /**
     * The remote URL sent as file_url. It stays blank until an upload succeeds or a library video
     * is picked.
     */
    var videoUrl = ""
    private var coverUrl = ""

    override val contentViewLayout: Int = R.layout.activity_dy_task

    override fun initView() {
        mId = intent.getIntExtra("id", -1)
        super.initView()
    }

    override fun initContent() {
        super.initContent()
        findViewById<BLTextView>(R.id.btnSubmit).click {
            if (verifyInput()) {
                showProgressDialog()
                // The name and title are trimmed here, the same way verifyInput checks them.
                val json = JSONObject().apply {
                    put("channel_id", mId)
                    put("scheduled_send_time", taskTime)
                    put("file_url", videoUrl)
                    put("title", findViewById<EditText>(R.id.etTitle).text.trim())
                    put("task_name", findViewById<EditText>(R.id.etName).text.trim())
                }
                // Both callbacks hide the progress dialog. Success shows a toast and closes the
                // screen, and errors go to handleThrowable.
                HwsjApi.addDyTask(mId, json, object : RequestCallBack<String>() {
                    override fun onSuccess(entity: String?, message: String) {
                        hideProgressDialog()
                        T.show(
                            this@DyTaskActivity,
                            "发布成功",
                            2
                        )
                        finish()
                    }

                    override fun onError(exception: Throwable) {
                        hideProgressDialog()
                        handleThrowable(
                            exception,
                            this@DyTaskActivity
                        )
                    }
                })
            }
        }
        findViewById<TextView>(R.id.tvSendTime).click {
            hideKeyboard(findViewById(R.id.etName))
            // The picker offers year through second and opens at the current time. The chosen date
            // is formatted once and used both as taskTime and as the label text.
            TimePickerBuilder(this@DyTaskActivity) { date, view ->
                taskTime = CommonUtils.formatDate(date)
                findViewById<TextView>(R.id.tvSendTime).text = taskTime
            }
                .setType(booleanArrayOf(true, true, true, true, true, true))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build().apply {
                    setDate(Calendar.getInstance())
                    show()
                }
        }
        findViewById<DrawableTextView>(R.id.tvAddMedia).click {
            hideKeyboard(findViewById(R.id.etName))
            VideoLibActivity.start(this, 2)
        }
        findViewById<ImageView>(R.id.ivVideoCover).click {
            // Prefers the local file so a freshly picked video can be previewed even before its
            // upload has produced videoUrl.
            val path = if (videoPath.isBlank()) {
                videoUrl
            } else {
                videoPath
            }
            XPopup.Builder(this)
                .asCustom(VideoFullDialog(this, path))
                .show()
        }
        findViewById<TextView>(R.id.tvModifyCover).click {
            T.show(this, "去修改封面", 2)
        }
    }

    /**
     * Checks the name, then the time, then the title, then the video. Only the first missing item
     * is toasted, and text that is blank after trimming counts as missing.
     */
    fun verifyInput(): Boolean {
        if (findViewById<EditText>(R.id.etName).text.trim().isBlank()) {
            T.show(this, "请输入任务名称", 2)
            return false
        }
        if (taskTime.isBlank()) {
            T.show(this, "请选择发送时间", 2)
            return false
        }
        if (findViewById<EditText>(R.id.etTitle).text.trim().isBlank()) {
            T.show(this, "请输入视频标题", 2)
            return false
        }
        if (videoUrl.trim().isBlank()) {
            T.show(this, "请添加视频", 2)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1111 with result code 1 is handled. Type 1 carries a local file path,
        // and any other type carries a URL. Both branches assert that path is non-null.
        if (requestCode == 1111 && resultCode == 1) {
            data?.let {
                val type = it.getIntExtra("type", 0)
                val path = it.getStringExtra("path")
                if (type == 1) {
                    videoPath = path!!
                    // Cleared so the previous video's URL cannot be submitted while this upload is
                    // pending. Submission stays blocked until onSuccess fills it.
                    videoUrl = ""
                    findViewById<ImageView>(R.id.ivVideoCover).setImageBitmap(
                        CommonUtils.getVideoThumb(videoPath)
                    )
                    uploadOssFile(this, "video", "content", "", path,
                        object : UploadFileCallBack {
                            override fun onSuccess(path: String) {
                                // The callback's path parameter shadows the outer local, so this
                                // stores the uploaded URL.
                                videoUrl = path
                                T.show(
                                    this@DyTaskActivity,
                                    "上传成功",
                                    1
                                )
                            }

                            // On failure videoUrl stays empty, so the video must be picked again.
                            override fun onFailed(throwable: Throwable) {
                                T.show(
                                    this@DyTaskActivity,
                                    (throwable.message ?: "上传失败，请稍后重试"),
                                    2
                                )
                            }
                        })
                } else {
                    // Cleared so the preview click falls back to videoUrl for a library video.
                    videoPath = ""
                    videoUrl = path!!
                    findViewById<ImageView>(R.id.ivVideoCover).loadImage(getVideoThumb(videoUrl))
                }

                // Runs after either branch, revealing the cover, modify-cover, close and video
                // views together.
                findViewById<ImageView>(R.id.ivVideoCover).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvModifyCover).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tvClose).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivVideoCover).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.ivVideo).visibility =
                    View.VISIBLE
            }
        }
    }
}
