/*
 * An Android screen for adding or editing a media entry with a title, a set of tags and one video.
 * In edit mode, initView fills the form from the JSON passed in the "info" extra. initContent sets
 * up the click handlers and starts loading the tag list, which the tag popup shares through
 * mTagList and mSelectTagList. A video picked elsewhere comes back through onActivityResult, which
 * stores it as a local path or a remote URL and shows its thumbnail.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.KeyLabel
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.MediaContentBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.MaterialTagPopup
import com.ixvalor.iotdata_ms.ui.dialog.VideoFullDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.getVideoThumb
import com.ixvalor.iotdata_ms.utils.loadImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_media_content_edit.*

class MediaContentEditActivity : BaseActivity() {

    // Parsed from the "info" extra only when isAdd is false; otherwise it stays null.
    var info: MediaContentBean? = null
    // Only a type 1 result sets this, and it is the path the full-screen preview plays.
    private var videoPath = ""
    // Set by any result whose type is not 1.
    private var videoUrl = ""
    private var coverUrl = ""
    // Read from the "isAdd" extra with a default of true, so a missing extra means add mode.
    var isAdd = true
    // Comma-separated tag keys or ids, e.g. tags with keys 3 and 7 give "3,7"; it is rebuilt on
    // edit load and on each non-empty popup confirm.
    var tags = ""
    // Filled by getMaterialTags and handed by reference to each popup the tag field opens.
    private var mTagList = mutableListOf<MaterialCategoryBean>()
    // The current selection, also handed to the popup and replaced in place on confirm.
    private var mSelectTagList = mutableListOf<MaterialCategoryBean>()

    override val contentViewLayout: Int = R.layout.activity_media_content_edit

    override fun initView() {
        super.initView()
        isAdd = intent.getBooleanExtra("isAdd", true)
        if (!isAdd) {
            info = CommonUtils.getObjectFromStr(
                intent.getStringExtra("info"),
                MediaContentBean::class.java
            )
            // The TypeToken keeps the generic element type at runtime, so Gson builds KeyLabel
            // items.
            val listType = object : TypeToken<ArrayList<KeyLabel>>() {}.type
            val list = Gson().fromJson<ArrayList<KeyLabel>>(info!!.tags, listType)
            // Labels go to the screen, while keys go into tags, e.g. keys 2 and 5 give "2,5".
            val tag = list.joinToString(separator = ",") { it.label }
            tags = list.joinToString(separator = ",") { it.key.toString() }
            etName.setText(info?.title)
            tvTag.text = tag
            ivVideoCover.visibility = View.VISIBLE
            tvModifyCover.visibility = View.VISIBLE
            tvClose.visibility = View.VISIBLE
            ivVideoCover.visibility = View.VISIBLE
            ivVideo.visibility = View.VISIBLE
            ivVideoCover.loadImage(getVideoThumb(info!!.source_url))
        }
    }

    override fun initContent() {
        super.initContent()
        tvTag.click {
            val popup = XPopup.Builder(this)
                .asCustom(MaterialTagPopup(this, mTagList, mSelectTagList)) as MaterialTagPopup
            // An empty confirmation clears the selection but leaves tags and the shown text as
            // they were.
            popup.confirmListener = {
                mSelectTagList.clear()
                mSelectTagList.addAll(it)
                if (mSelectTagList.isNotEmpty()) {
                    tags = mSelectTagList.joinToString(separator = ",") { "${it.id}" }
                    val tagsStr = mSelectTagList.joinToString(separator = ",") { it.name.toString() }
                    tvTag.text = tagsStr
                    tvTag.setTextColor(resources.getColor(R.color.black))
                }
                popup.dismiss()
            }
            popup.show()
        }
        //添加视频
        tvAddMedia.click {
            VideoLibActivity.start(this, 1)
        }
        //查看视频
        ivVideoCover.click {
            XPopup.Builder(this)
                .asCustom(VideoFullDialog(this, videoPath))
                .show()
        }
        //修改封面
        tvModifyCover.click {

            T.show(this, "去修改封面", 2)
        }
        //去除视频
        tvClose.click {
            // Only the views change here; videoPath and videoUrl keep their last values.
            tvModifyCover.visibility = View.GONE
            ivVideoCover.visibility = View.GONE
            tvClose.visibility = View.GONE
            tvAddMedia.visibility = View.VISIBLE
            ivVideo.visibility = View.GONE
        }
        btnSubmit.click {
            T.show(this, "保存成功", 2)
            finish()
        }
        // Runs after the handlers are set, so a popup opened before the reply arrives gets no
        // tags.
        getMaterialTags()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1111 with result code 1 and non-null data is handled; any other result
        // is ignored.
        if (requestCode == 1111 && resultCode == 1 && data != null) {
            val type = data.getIntExtra("type", 0)
            val path = data.getStringExtra("path")
            // Type 1 is a local file whose thumbnail comes from CommonUtils; any other type,
            // including a missing extra that defaults to 0, loads its thumbnail through
            // getVideoThumb.
            if (type == 1) {
                videoPath = path!!
                ivVideoCover.setImageBitmap(CommonUtils.getVideoThumb(videoPath))
            } else {
                videoUrl = path!!
                ivVideoCover.loadImage(getVideoThumb(videoUrl))
            }
            ivVideoCover.visibility = View.VISIBLE
            tvModifyCover.visibility = View.VISIBLE
            tvClose.visibility = View.VISIBLE
            ivVideoCover.visibility = View.VISIBLE
            ivVideo.visibility = View.VISIBLE


        }
    }

    private fun getMaterialTags() {
        HwsjApi.getMaterialTags(object : RequestCallBack<List<MaterialCategoryBean>>() {
            override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                // A null or empty reply leaves mTagList unchanged.
                if (!entity.isNullOrEmpty()) {
                    mTagList.addAll(entity)
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MediaContentEditActivity, false)
            }

            override fun onStart() {
            }
        })
    }

    companion object {
        /**
         * The info string is only parsed by initView when isAdd is false.
         */
        fun start(c: Context, info: String, isAdd: Boolean = true) {
            c.startActivity(
                Intent(c, MediaContentEditActivity::class.java).putExtra(
                    "info",
                    info
                ).putExtra("isAdd", isAdd)
            )
        }
    }


}
