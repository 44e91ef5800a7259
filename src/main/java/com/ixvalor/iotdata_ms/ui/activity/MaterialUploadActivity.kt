/*
 * Runs the screen where a user picks a local file, fills in material details and submits them as a
 * new material record. Picking a file goes through onActivityResult, which checks the file against
 * the selected material type in checkFile, shows a preview and uploads it, keeping the returned
 * path in pathUrl. Form state lives in the activity's fields, which the dialogs in initView, the
 * results for request codes 22 and 44, and the submit handler all read or write. The submit
 * handler calls addMaterial only after verifyInput passes, and addMaterial turns those fields into
 * a JSON body. Category and tag lists are fetched in initContent and fill the pickers only once
 * their requests have answered.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.NotifyInfo
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.activity.material_tree.MaterialTree1Activity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.FileUtil
import com.ixvalor.iotdata_ms.utils.FileUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.getFileFormat
import com.ixvalor.iotdata_ms.utils.isAudio
import com.ixvalor.iotdata_ms.utils.isImage
import com.ixvalor.iotdata_ms.utils.isVideo
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.activity_material_upload.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Calendar

class MaterialUploadActivity : BaseActivity() {
    /**
     * Local path of the picked file, set only after checkFile accepts it and cleared by tvClear;
     * verifyInput checks this one, while the request sends pathUrl.
     */
    var path: String = ""
    /**
     * Path handed back by the uploadOssFile success callback; it stays empty until that callback
     * runs and is what addMaterial sends as file_url and reads the format from.
     */
    var pathUrl: String = ""
    /**
     * Material type from 1 to 4, set as the dialog index plus one; checkFile applies different
     * limits per value and none at all to 4, the starting value.
     */
    var type = 4
    /**
     * Publishing dates as zero-padded yyyy-MM-dd strings, so the plain string comparison on submit
     * orders them by date.
     */
    var startTime: String = ""
    var endTime: String = ""
    var timeType = 1//1时间段选取，0无限
    var categoryId = 0
    var categoryName: String = ""
    /**
     * Comma-separated org ids: the first user org for non-root users, or the ids returned under
     * request code 22.
     */
    var orgs: String = ""
    /**
     * Comma-separated ids of the selected tags, rebuilt each time the tag dialog is confirmed, for
     * example "3,7".
     */
    var tags: String = ""
    /**
     * Index in mAdapter of the notification being edited, or -1 when adding; the result for
     * request code 44 uses it to delete or replace a row and then resets it.
     */
    var lastPos: Int = -1
    /**
     * Set by notice_toggle; submit sends push 1 only while it is true.
     */
    var isOpenNotify = false

    internal var mCateList: MutableList<MaterialCategoryBean> =
        mutableListOf()//所有素材分类
    internal var mTagList: MutableList<MaterialCategoryBean> =
        mutableListOf()//所有标签
    /**
     * Rebuilt from mTagList when the tag dialog is confirmed, so it only holds entries taken from
     * that list.
     */
    internal var mSelectTagList: MutableList<MaterialCategoryBean> = mutableListOf()//当前选中的标签
    /**
     * True when any of the user's orgs matches the group's root org id; only then can the org be
     * picked from the tree screen.
     */
    var isRootOrg = false
    var isOrgAll = false

    //通知数据
    internal lateinit var mAdapter: NotifyAdapter

    override val contentViewLayout: Int = R.layout.activity_material_upload

    override fun initView() {
        super.initView()
        // A null or empty org list leaves isRootOrg false and also skips the prefill below, so
        // orgs stays empty and verifyInput blocks submit.
        if (!Constants.user.user_orgs.isNullOrEmpty()) {
            for (org in Constants.user.user_orgs) {
                if (Constants.user.group.org_root_id == org.org_id) {
                    isRootOrg = true
                }
            }
        }

        if (isRootOrg) {
            tvMaterialOrg.text = "请选择素材架构"

            tvMaterialOrg.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(R.mipmap.yx_arrow),
                null
            )
        } else if (!Constants.user.user_orgs.isNullOrEmpty()) {
            // Non-root users are locked to their first org: orgs is prefilled, the arrow icon
            // removed, and the org click handler does nothing for them.
            orgs = Constants.user.user_orgs[0].org_info.id.toString()
            tvMaterialOrg.text = Constants.user.user_orgs[0].org_info.name
            tvMaterialOrg.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            tvMaterialOrg.setTextColor(resources.getColor(R.color.black))
        }
        ivFile.click {
            // Opens the system picker for any openable file; the result arrives in
            // onActivityResult under request code 1111.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, 1111)
        }
        tvClear.click {
            // Clearing both path and pathUrl means verifyInput demands a new file before submit;
            // the name field is emptied as well.
            path = ""
            pathUrl = ""
            tvClear.visibility = View.GONE

            ivFile.setImageResource(R.mipmap.shangc)
            tvFile.text = "点击上传文件"
            etName.setText("")
            ivImage.visibility = View.GONE
            ivVideo.visibility = View.GONE
            ivFile.visibility = View.VISIBLE
            tvFile.visibility = View.VISIBLE
            GSYVideoManager.onPause()
        }
        // Period mode (1) shows the date row and makes both dates required; infinite mode (0)
        // hides it and submit sends no dates.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbPeriod -> {
                    timeType = 1
                    lyDate.visibility = View.VISIBLE
                }
                R.id.rbInfinite -> {
                    timeType = 0
                    lyDate.visibility = View.GONE
                }
            }
        }
        tvStartTime.click {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                this,
                { _, year, month, dayOfMonth ->
                    startTime = "%d-%02d-%02d".format(year, month + 1, dayOfMonth)
                    tvStartTime.text = startTime
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        tvEndTime.click {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                this,
                { _, year, month, dayOfMonth ->
                    endTime = "%d-%02d-%02d".format(year, month + 1, dayOfMonth)
                    tvEndTime.text = endTime
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        tvMaterialType.click {
            val types = arrayOf("1", "2", "3", "4")
            AlertDialog.Builder(this)
                .setItems(types) { _, which ->
                    type = which + 1
                    tvMaterialType.text = types[which]
                }
                .show()
        }
        tvCategory.click {
            // Built from whatever mCateList holds at the tap, so before getMaterialCate has
            // answered the dialog lists nothing.
            val names = mCateList.map { it.name }.toTypedArray()
            AlertDialog.Builder(this)
                .setItems(names) { _, which ->
                    categoryId = mCateList[which].id
                    categoryName = mCateList[which].name
                    tvCategory.text = categoryName
                }
                .show()
        }
        tvMaterialOrg.click {
            if (isRootOrg) {
                // Request code 22 returns the chosen ids, name and isOrgAll; the current orgs
                // value is passed along to the tree screen.
                MaterialTree1Activity.start(this, 22, orgs)
            }
        }
        tvMaterialTag.click {
            val names = mTagList.map { it.name }.toTypedArray()
            // Pre-ticks each tag found in the current selection; the dialog edits this array in
            // place and only the positive button applies it, so cancelling keeps the old
            // selection.
            val checked = BooleanArray(mTagList.size) { mSelectTagList.contains(mTagList[it]) }
            AlertDialog.Builder(this)
                .setMultiChoiceItems(names, checked) { _, which, isChecked ->
                    checked[which] = isChecked
                }
                .setPositiveButton("确定") { _, _ ->
                    mSelectTagList = mTagList.filterIndexed { index, _ -> checked[index] }.toMutableList()
                    // Ids and names are joined in the same order, so tags and the label stay
                    // aligned.
                    tags = mSelectTagList.joinToString(",") { it.id.toString() }
                    tvMaterialTag.text = mSelectTagList.joinToString(",") { it.name }
                }
                .show()
        }
        // Only visibility and the push flag change; the notification list itself is kept when the
        // toggle is turned off.
        notice_toggle.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                isOpenNotify = true
                recyclerView.visibility = View.VISIBLE
                tvAddNotify.visibility = View.VISIBLE
            } else {
                isOpenNotify = false
                recyclerView.visibility = View.GONE
                tvAddNotify.visibility = View.GONE
            }
        }
        mAdapter = NotifyAdapter(this)
        recyclerView.vertical()
        recyclerView.adapter = this@MaterialUploadActivity.mAdapter
        // Starts with an empty list so data is non-null before any add, edit or submit touches it.
        mAdapter!!.setNewData(ArrayList())
        tvAddNotify.click {
            // -1 marks an add, so the later result under request code 44 appends instead of
            // replacing.
            lastPos = -1
            MaterialNotifyActivity.start(this, "", true)
        }
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            lastPos = position
            MaterialNotifyActivity.start(
                this,
                CommonUtils.getJsonStr(mAdapter!!.data[position]),
                false
            )
        }
        btnConfirm.click {
            if (verifyInput()) {
                if (timeType == 1) {//定时
                    // Dates are compared as strings and equal dates also fail, so the end must be
                    // at least one day after the start.
                    if (endTime.compareTo(startTime) <= 0) {
                        T.show(this, "结束时间应大于开始时间", 2)
                        return@click
                    }
                }
                // Show scale, published and show flags are fixed values; dates are passed only in
                // period mode, which addMaterial turns into exp_type 1.
                HwsjApi.addMaterial(
                    path = pathUrl,
                    type = type,
                    show_scale = "3x2",
                    isPublished = 1,
                    push = if (isOpenNotify) 1 else 0,
                    needCount = false,
                    show = 1,
                    org_id = orgs,
                    cate_id = categoryId,
                    name = etName.text.trim().toString(),
                    tag_ids = tags,
                    start_publish = if (timeType == 1) startTime else null,
                    stop_publish = if (timeType == 1) endTime else null,
                    notify = mAdapter!!.data as MutableList<NotifyInfo>,
                    callBackBoolean = object : RequestCallBack<Boolean?>() {
                        override fun onStart() {
                            showLoading(true, "正在提交")
                        }

                        override fun onSuccess(entity: Boolean?, message: String) {
                            showLoading(false, "")
                            T.show(this@MaterialUploadActivity, "上传成功", 1)
                            // Closing the screen after success discards the form; no result is set
                            // for the calling screen.
                            finish()
                        }

                        override fun onError(exception: Throwable) {
                            showLoading(false, "")
                            handleThrowable(exception, this@MaterialUploadActivity)
                        }
                    }
                )
            }
        }
        // the screen's extracted listeners take over its pickers, file button and submit
        tvMaterialType.click(MaterialTypeClickListener(this))
        tvCategory.click(MaterialCategoryClickListener(this))
        tvMaterialTag.click(TagPopupClick(this))
        tvStartTime.click(StartTimeClick(this))
        tvEndTime.click(EndTimeClick(this))
        ivFile.click(StoragePermissionClick(this))
        btnConfirm.click(UploadClick(this))
    }

    /**
     * Checks fields in a fixed order and stops at the first missing one, so only one toast shows
     * per tap; date order is checked separately by the submit handler.
     */
    internal fun verifyInput(): Boolean {
        if (path.isBlank()) {
            T.show(this, "请先选择素材文件", 2)
            return false
        }
        if (etName.text.trim().toString().isBlank()) {
            T.show(this, "请填写素材名称", 2)
            return false
        }
        if (categoryName.isBlank()) {
            T.show(this, "请选择素材分类", 2)
            return false
        }
        // Empty for root users until the tree screen returns, and for users without any org.
        if (orgs.isBlank()) {
            T.show(this, "请选择素材架构", 2)
            return false
        }
        if (timeType == 1) {
            if (startTime.isBlank()) {
                T.show(this, "请设置开始时间", 2)
                return false
            }
            if (endTime.isBlank()) {
                T.show(this, "请设置结束时间", 2)
                return false
            }
        }
        return true
    }

    /**
     * Both requests start here; their results only append, so each picker fills in whenever its
     * answer arrives.
     */
    override fun initContent() {
        super.initContent()
        getMaterialCate()
        getMaterialTags()
    }

    /**
     * 获取所有分类节点
     */
    fun getMaterialCate() {
        // onStart is left empty, so no loading dialog shows; errors go to handleThrowable with
        // false as its third argument.
        HwsjApi.getMaterialAllCate(object : RequestCallBack<List<MaterialCategoryBean>>() {
            override fun onStart() {

            }

            override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                // addAll appends, so a second call would add the entries again; a null or empty
                // answer leaves the list as it was.
                if (!entity.isNullOrEmpty()) {
                    mCateList.addAll(entity)
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@MaterialUploadActivity, false)
            }

        })
    }

    /**
     * 获取所有标签节点
     */
    private fun getMaterialTags() {
        // Same pattern as getMaterialCate, filling mTagList for the tag dialog.
        HwsjApi.getMaterialTags(object : RequestCallBack<List<MaterialCategoryBean>>() {
            override fun onStart() {

            }

            override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                if (!entity.isNullOrEmpty()) {
                    mTagList.addAll(entity)
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@MaterialUploadActivity, false)
            }

        })
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, MaterialUploadActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or any other result code skips the whole file branch.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Resolves the content URI to a filesystem path; a null or empty result stops here
                // with a retry toast.
                val path = FileUtils.getPath(this, data.data)
                if (path.isNullOrEmpty()) {
                    T.show(this, "文件选取失败，请重试", 2)
                    return
                }
                // checkFile judges the file against the type selected at this moment; a rejected
                // file leaves the earlier path and preview in place.
                if (checkFile(path)) {
                    this.path = path
                    tvFile.text = this.path
                    tvClear.visibility = View.VISIBLE
                    // A name the user already typed is kept; otherwise the file name fills it.
                    if (etName.text.trim().toString().isBlank()) {
                        etName.setText(CommonUtils.getFileName(File(this.path)))
                    }
                    val fileType: String
                    // Video plays in ivVideo, audio uses the same player with a music image,
                    // images load into ivImage, and anything else only swaps the file icon; only
                    // video is uploaded as "video", all others as "common".
                    if (isVideo(getFileFormat(this.path))) {
                        //视频
                        fileType = "video"
                        ivVideo.visibility = View.VISIBLE
                        ivFile.visibility = View.GONE
                        ivImage.visibility = View.GONE
                        tvFile.visibility = View.GONE
                        initVideo(this.path)
                        ivVideo.hideMusicImg()
                    } else if (isImage(getFileFormat(this.path))) {
                        //图片
                        fileType = "common"
                        loadImage(ivImage, this.path)
                        ivImage.visibility = View.VISIBLE
                        ivVideo.visibility = View.GONE
                        ivFile.visibility = View.GONE
                        tvFile.visibility = View.GONE
                    } else if (isAudio(getFileFormat(this.path))) {
                        //音频
                        fileType = "common"
                        ivVideo.visibility = View.VISIBLE
                        ivImage.visibility = View.GONE
                        ivFile.visibility = View.GONE
                        tvFile.visibility = View.GONE
                        initVideo(this.path)
                        ivVideo.showMusicImg()

                    } else {
                        //其他
                        fileType = "common"
                        ivImage.visibility = View.GONE
                        ivVideo.visibility = View.GONE
                        ivFile.visibility = View.VISIBLE
                        ivFile.setImageResource(R.mipmap.shangc_ok)
                    }
                    // The upload starts right after the pick, and pathUrl changes only when the
                    // success callback runs; a failure shows a toast and leaves pathUrl unchanged.
                    uploadOssFile(
                        this,
                        fileType,
                        "material",
                        "",
                        this.path,
                        object : UploadFileCallBack {
                            override fun onSuccess(path: String) {
                                pathUrl = path
                                ALog.e("上传的路径为 $pathUrl")
                                T.show(this@MaterialUploadActivity, "上传成功", 1)
                            }

                            override fun onFailed(throwable: Throwable) {
                                T.show(
                                    this@MaterialUploadActivity,
                                    throwable.message ?: "上传失败，请稍后重试",
                                    2
                                )
                            }
                        })
                }
            }
        }
        // Results from the org tree screen; resultCode is not checked, only that data is present.
        if (requestCode == 22) {
            if (data != null) {
                orgs = data.getStringExtra("ids")

                tvMaterialOrg.text = data.getStringExtra("name")
                tvMaterialOrg.setTextColor(resources.getColor(R.color.black))
                isOrgAll = data.getBooleanExtra("isOrgAll", false)
            }
        }
        if (requestCode == 44) {
            //通知设置
            if (data != null) {
                // 3333 deletes the row at lastPos; 2222 carries the item as JSON under "info",
                // appended when isAdd is true and written over row lastPos otherwise.
                if (resultCode == 3333) {
                    //删除
                    mAdapter!!.remove(lastPos)
                } else if (resultCode == 2222) {
                    //编辑
                    val isAdd = data.getBooleanExtra("isAdd", true)
                    ALog.e("是否新增 $isAdd")
                    if (isAdd) {
                        mAdapter!!.addData(
                            CommonUtils.getObjectFromStr(
                                data.getStringExtra("info"),
                                NotifyInfo::class.java
                            )
                        )
                    } else {
                        // Writing through data.set changes the list without telling the adapter,
                        // so notifyItemChanged must follow.
                        mAdapter!!.data.set(
                            lastPos,
                            CommonUtils.getObjectFromStr(data.getStringExtra("info"), NotifyInfo::class.java)
                        )
                        mAdapter!!.notifyItemChanged(lastPos)
                    }
                }
                // Reset whenever data is present, whatever the result code, so the next add starts
                // from -1.
                lastPos = -1
            }
        }
        // Called for every request code after the handling above.
        super.onActivityResult(requestCode, resultCode, data)
    }


    private fun initVideo(url: String) {
        // Selects the Ijk player and silences its logging before setUp; the preview loops and
        // starts playing at once.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        ivVideo.setProgressVisible(true)
        ivVideo.setUp(url, true, "")
        ivVideo.setLooping(true)
        ivVideo.startPlayLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all players when the screen is destroyed, while onPause only pauses them.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A player hidden by tvClear stays paused.
        if (ivVideo.visibility == View.VISIBLE) GSYVideoManager.onResume()
    }

    /**
     * 检查文件是否符合要求
     */
    fun checkFile(file: String): Boolean {
        // Format is the file extension as CommonUtils reads it and size is in megabytes; the
        // format is lowercased below so "JPG" matches "jpg".
        val format = CommonUtils.getFileFormat(File(file))
        val size = FileUtil.getFileOrFilesSize(file, FileUtil.SIZETYPE_MB)
        val imageSupport = arrayListOf("jpg", "jpeg", "png", "gif")
        val audioSupport = arrayListOf("mp3", "wma", "wav", "amr")
        ALog.e("文件格式 $format 文件大小 ${size}MB")
        // Type 1 allows images up to 5 MB, mp4 up to 20 MB and audio up to 30 MB; type 2 raises
        // images to 10 MB and mp4 to 200 MB, so a 150 MB mp4 passes under 2 and fails under 1. Any
        // other type, including the default 4, skips every check.
        when (type) {
            1 -> {
                var check = false
                if (format.toLowerCase() in imageSupport) {
                    if (size > 5) {
                        T.show(this, "图片文件大于5M，请重新选择", 2)
                        return false
                    }
                    check = true

                }
                if (format.toLowerCase() == "mp4") {
                    if (size > 20) {
                        T.show(this, "视频文件大于20M，请重新选择", 2)
                        return false
                    }
                    check = true
                }
                if (format.toLowerCase() in audioSupport) {
                    if (size > 30) {
                        T.show(this, "音频文件大于30M，请重新选择", 2)
                        return false
                    }
                    check = true
                }
                // Reached with check false only when the format matched none of the lists; an
                // oversized match has already returned.
                if (!check) {
                    T.show(this, "不支持该文件格式，请重新选择", 2)
                    return false
                }
            }
            2 -> {
                var check = false
                if (format.toLowerCase() in imageSupport) {
                    if (size > 10) {
                        T.show(this, "图片文件大于10M，请重新选择", 2)
                        return false
                    }
                    check = true

                }
                if (format.toLowerCase() == "mp4") {
                    if (size > 200) {
                        T.show(this, "视频文件大于200M，请重新选择", 2)
                        return false
                    }
                    check = true
                }
                if (format.toLowerCase() in audioSupport) {
                    if (size > 30) {
                        T.show(this, "音频文件大于30M，请重新选择", 2)
                        return false
                    }
                    check = true
                }
                if (!check) {
                    T.show(this, "不支持该文件格式，请重新选择", 2)
                    return false
                }
            }
            // Type 3 takes a wider image list up to 5 MB and accepts the listed video and audio
            // formats with no size limit by returning early.
            3 -> {
                var check = false
                val support = arrayListOf("jpg", "jpeg", "png", "gif", "jfif", "pjpeg", "pjp", "bmp", "dib")
                if (format.toLowerCase() in support) {
                    if (size > 5) {
                        T.show(this, "图片文件大于5M，请重新选择", 2)
                        return false
                    }
                    check = true

                }
                if (format.toLowerCase() in arrayListOf<String>("mp4", "avi", "mp3", "wma", "wav", "amr")) {
                    return true
                }
                if (!check) {
                    T.show(this, "不支持该文件格式，请重新选择", 2)
                    return false
                }
            }
        }
        return true
    }

    /**
     * 提交时的等待框：show 为 true 时带提示显示，否则关闭
     */
    private fun showLoading(show: Boolean, tips: String) {
        if (show) showProgressDialog(tips) else hideProgressDialog()
    }

    /**
     * 素材通知数据适配器
     */
    class NotifyAdapter constructor(private val c: Context) :
        BaseQuickAdapter<NotifyInfo, BaseViewHolder>(R.layout.item_material_notify) {
        /**
         * Only the channel label is bound: "email" and "app" get their own labels and every other
         * value shows the official-account message label.
         */
        override fun convert(helper: BaseViewHolder, item: NotifyInfo) {
            helper.setText(
                com.ixvalor.iotdata_durex.R.id.tvName, when (item.channel_name) {
                    "email" -> {
                        "邮件"
                    }
                    "app" -> {
                        "APP"
                    }
                    else -> {
                        "公众号消息"
                    }
                }
            )
        }
    }
}

/**
 * 内容-上传素材（素材上传页的表单）。字段按 UploadClick 所用的 add_new_material 请求体填写：
 * org_id、tag_ids 为逗号分隔的 id，起止时间只在给出时发送，通知渠道放入 notice_info。
 * 接口只回一条消息，成功时回调 true。
 */
private fun HwsjApi.addMaterial(
    path: String, type: Int, show_scale: String, isPublished: Int, push: Int, needCount: Boolean,
    show: Int, org_id: String, cate_id: Int, name: String, tag_ids: String,
    start_publish: String?, stop_publish: String?, notify: MutableList<NotifyInfo>,
    callBackBoolean: RequestCallBack<Boolean?>
) {
    // Turns a comma-separated id string into a JSON int array: "12, 5" gives [12,5], an empty
    // string gives [], and a piece that is not a number makes toInt throw.
    fun ids(s: String) = JSONArray().apply {
        s.split(",").filter { it.isNotBlank() }.forEach { put(it.trim().toInt()) }
    }
    val postData = JSONObject()
    postData.put("name", name)
    postData.put("format", CommonUtils.getFileFormat(File(path)))
    postData.put("max_category_id", 0)
    postData.put("mid_category_id", cate_id)
    postData.put("type", type)
    postData.put("show_scale", show_scale)
    postData.put("is_published", isPublished)
    postData.put("show", show)
    postData.put("need_count", needCount)
    postData.put("visible_type", 2)
    // exp_type is 1 only when both dates exist; each date then gets midnight appended, so
    // "...-03-05" becomes "...-03-05 00:00:00".
    postData.put("exp_type", if (start_publish != null && stop_publish != null) 1 else 0)
    if (start_publish != null && stop_publish != null) {
        postData.put("eff_time", "$start_publish 00:00:00")
        postData.put("exp_time", "$stop_publish 00:00:00")
    }
    postData.put("file_url", path)
    postData.put("org_ids", ids(org_id))
    postData.put("tag_ids", ids(tag_ids))
    // notice_flag needs both push 1 and at least one notification, while notice_info below is sent
    // whenever the list is non-empty, even with push 0.
    postData.put("notice_flag", push == 1 && notify.isNotEmpty())
    if (notify.isNotEmpty()) {
        val noticeInfoArray = JSONArray()
        for (info in notify) {
            val notifierArray = JSONArray()
            // Each notifier is sent with only its user id, name and info.
            for (j in info.notifiers) {
                notifierArray.put(JSONObject().apply {
                    put("user_id", j.user_id)
                    put("user_name", j.user_name)
                    put("user_info", j.user_info)
                })
            }
            noticeInfoArray.put(JSONObject().apply {
                put("channel_app_id", info.channel_app_id)
                put("channel_name", info.channel_name)
                put("notifiers", notifierArray)
            })
        }
        postData.put("notice_info", noticeInfoArray)
    }
    // Adapts the String callback to the Boolean one: success always reports true and drops the
    // returned string, while start, error and finish pass straight through.
    uploadMaterial(postData, object : RequestCallBack<String>() {
        override fun onStart() = callBackBoolean.onStart()
        override fun onSuccess(entity: String?, message: String) = callBackBoolean.onSuccess(true, message)
        override fun onError(exception: Throwable) = callBackBoolean.onError(exception)
        override fun onFinish() = callBackBoolean.onFinish()
    })
}
