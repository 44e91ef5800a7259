/*
 * Screen for editing the user's own live room: on open it loads the title, notice and cover from
 * HwsjApi and fills the form. The user can pick one gallery image, which is previewed at once and
 * then uploaded. Pressing the title bar's right button checks the form and saves all three values,
 * then closes the screen on success. The `cover` field holds the state these steps share: getData
 * sets it to the server's cover, the upload callback replaces it with the new path, and
 * verifyInput and saveData read it.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_live_setting.*

class LiveSettingActivity : BaseActivity() {
    //当前选中的封面图,上传Oss成功的图片地址
    var cover = ""

    override val contentViewLayout
        get() = R.layout.activity_live_setting

    override fun initView() {
        super.initView()
        getData()
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {
                hideKeyboard(etLiveTitle)
                // verifyInput stops at the first empty field, so each click shows at most one
                // toast and saves nothing until title, cover and notice are all filled.
                if (verifyInput()) {
                    saveData()
                }
            }
        })
        // The picked image comes back through onActivityResult under REQUEST_CODE_PIC_SELECTOR.
        ivLiveCover click {
            //选择封面图片，保存到cover中
            picSelector.forResult(REQUEST_CODE_PIC_SELECTOR)
        }
    }

    fun verifyInput(): Boolean {
        if (etLiveTitle.text.toString().isEmpty()) {
            T.show(this, "请设置直播间标题", 2)
            return false
        }
        // cover is set only by getData or a finished upload, so a picked image counts here only
        // after its upload's onSuccess has run.
        if (cover.isEmpty()) {
            T.show(this, "请设置直播间封面", 2)
            return false
        }
        if (etRoomInfo.text.toString().isEmpty()) {
            T.show(this, "请设置直播间简介", 2)
            return false
        }
        return true
    }

    //获取我的直播间信息
    fun getData() {
        HwsjApi.getMyRoomInfo(object : RequestCallBack<LiveRoomInfo>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog("加载中...")
            }

            override fun onSuccess(entity: LiveRoomInfo?, message: String) {
                hideProgressDialog()
                etLiveTitle.setText(entity!!.room_title)
                etRoomInfo.setText(entity.room_notice)
                ivLiveCover.loadImage(entity.room_cover)
                // Keeping the server's cover lets a user who does not change the picture still
                // pass verifyInput.
                cover = entity.room_cover
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@LiveSettingActivity)
            }

        })
    }

    //保存我的直播间信息
    private fun saveData() {
        // Sends the current text of both fields with whatever cover holds at the moment of the
        // click.
        HwsjApi.updateMyRoomInfo(
            etLiveTitle.text.toString(),
            cover,
            etRoomInfo.text.toString(),
            object : RequestCallBack<String>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onSuccess(entity: String?, message: String) {
                    hideProgressDialog()
                    T.show(
                        this@LiveSettingActivity,
                        "保存成功",
                        1
                    )
                    finish()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    exception.handleThrowable(this@LiveSettingActivity, true)
                }

            })
    }

    //图片选择器
    private val picSelector by lazy {
        // Built lazily on the first tap and reused afterwards; it allows a single, compressed
        // image, so the result list has one entry with a compressPath.
        PictureSelector.create(this@LiveSettingActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(PicGlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .compress(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick is ignored, and cover and the preview stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PIC_SELECTOR -> {
                    //上传OSS
                    val list = PictureSelector.obtainMultipleResult(data)
                    // The preview shows the local compressed file before the upload finishes.
                    ivLiveCover.loadImage(list[0].compressPath)
                    uploadOssFile(
                        this,
                        "image",
                        "other",
                        "",
                        list[0].compressPath,
                        object : UploadFileCallBack {
                            override fun onSuccess(path: String) {
                                T.show(
                                    this@LiveSettingActivity,
                                    "上传成功", 1
                                )
                                //保存oss地址
                                cover = path
                            }

                            // On failure cover keeps its previous value, even though the preview
                            // already shows the new local image.
                            override fun onFailed(throwable: Throwable) {
                                T.show(
                                    this@LiveSettingActivity,
                                    throwable.message ?: "上传失败，请稍后重试", 2
                                )
                            }

                        })
                }
            }
        }
    }

    companion object {
        /**
         * Request code that tells the picker's result apart in onActivityResult.
         */
        private const val REQUEST_CODE_PIC_SELECTOR = 0xbc

        /**
         * Launches this screen from any Context, with no extras.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, LiveSettingActivity::class.java))
        }
    }
}
