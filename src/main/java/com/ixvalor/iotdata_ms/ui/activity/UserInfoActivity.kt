/*
 * Shows the logged-in user's profile as a seven-row list and lets the user change the avatar and
 * the name. initView builds the rows and wires row clicks: row 0 opens an image picker and row 2
 * opens a name input dialog. A picked image returns through onActivityResult, is uploaded with
 * uploadOssFile, and the returned URL is sent to the server as the new head image. After each
 * server success the code stores Constants.user as JSON under "loginUser", posts UpdateUserInfo on
 * EventBus and refreshes the changed row in place.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.pojo.UserInfoModel
import com.ixvalor.iotdata_ms.pojo.event.UpdateUserInfo
import com.ixvalor.iotdata_ms.ui.adapter.UserInfoAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import kotlinx.android.synthetic.main.activity_userinfo.*
import org.greenrobot.eventbus.EventBus

class UserInfoActivity : BaseActivity() {
    /**
     * Assigned in initView before any click can happen; both the name callback and
     * onActivityResult edit its data by row index.
     */
    private lateinit var mAdapter: UserInfoAdapter
    /**
     * Built on the first avatar tap only. It allows a single image from the gallery or camera,
     * cropped to 200 by 200, saved as PNG and compressed.
     */
    val picSelector by lazy {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(PicGlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .enableCrop(true)
            .cropWH(200,200)
            .imageFormat(PictureMimeType.PNG)
            .compress(true)
            .hideBottomControls(false)
            .isGif(false)
            .circleDimmedLayer(false)
            .previewEggs(true)
            .scaleEnabled(true)
    }

    override val contentViewLayout = R.layout.activity_userinfo

    override fun initView() {
        super.initView()
        val user = CommonUtils.getUser()
        val list = mutableListOf<UserInfoModel>()
        // Indices 0 to 6 give seven rows in a fixed order. The click handler and onActivityResult
        // address rows 0 and 2 by position, so reordering rows breaks both.
        for (i in 0..6) {
            var model: UserInfoModel? = null
            when (i) {
                // Only the head image is null-coalesced, so a user without an avatar gets an empty
                // value.
                0 -> model = UserInfoModel("头像", user.head_image ?: "")
                1 -> model = UserInfoModel("工号", user.job_number)
                2 -> model = UserInfoModel("姓名", user.name)
                3 -> model = UserInfoModel("手机", user.phone)
                // The role is read from Constants.user rather than from the local user.
                4 -> model = UserInfoModel("角色", Constants.user.current_user_store_role.role_name)
                5 -> model = UserInfoModel("所属组织", user.group.name)
                6 -> model = UserInfoModel("邮箱", user.email)
            }
            // Every index from 0 to 6 has a branch, so model is never null here. Widening the
            // range without adding a branch throws a NullPointerException.
            list.add(model!!)
        }
        user_info_rv.layoutManager = LinearLayoutManager(this)
        user_info_rv.divider()
        mAdapter = UserInfoAdapter()
        user_info_rv.adapter = mAdapter
        mAdapter.setNewData(list)
        // Only positions 0 and 2 react to clicks; taps on any other row do nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    picSelector.forResult(PictureConfig.CHOOSE_REQUEST)
                }
                2 -> {
                    XPopup.Builder(this).autoOpenSoftInput(true)
                        .asInputConfirm("用户名修改", "", mAdapter.data[2].value, "请输入用户名", object : OnInputConfirmListener {
                            override fun onConfirm(text: String?) {
                                // A null or empty entry shows a prompt and sends no request.
                                if (text.isNullOrEmpty()) {
                                    T.show(this@UserInfoActivity, "请输入用户名", 2)
                                } else {
                                    // The local user object is changed before the request, so the
                                    // object sent carries the new name. It stays changed even if
                                    // the request fails.
                                    user.name = text
                                    HwsjApi.setUserName(user.id.toString(), user, object : RequestCallBack<String>() {
                                        override fun onStart() {
                                            showProgressDialog()
                                        }

                                        override fun onSuccess(entity: String?, message: String) {
                                            hideProgressDialog()
                                            T.show(this@UserInfoActivity, message, 1)
                                            //更新sp的登陆用户信息
                                            val jsonStr = CommonUtils.getJsonStr(Constants.user)
                                            // commit writes the preference synchronously, before
                                            // the event below is posted.
                                            SpUtils.getInstance().put("loginUser", jsonStr).commit()
                                            Constants.user.name = text
                                            // Tells other EventBus subscribers that the stored
                                            // user changed.
                                            EventBus.getDefault().post(UpdateUserInfo())
                                            // Row 2 is updated in place, and notifyItemChanged
                                            // redraws only that row.
                                            mAdapter.data[2].value = text
                                            mAdapter.notifyItemChanged(2)
                                        }

                                        override fun onError(exception: Throwable) {
                                            hideProgressDialog()
                                            exception.handleThrowable(this@UserInfoActivity)
                                        }

                                    })
                                }

                            }

                        }).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or any result other than RESULT_OK, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // CHOOSE_REQUEST is the request code passed to forResult when the avatar row is tapped;
            // the two values must stay equal or picked images are ignored.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val list = PictureSelector.obtainMultipleResult(data)
                // The picker allows one image, so only the first entry is read, using its
                // compressed file path.
                val path = list[0].compressPath
                uploadOssFile(this, "image", "other", "",
                    path, object : UploadFileCallBack {
                        override fun onSuccess(url: String) {
                            // Runs only after the upload succeeds. The uploaded file's URL becomes
                            // the head image of Constants.user's id.
                            HwsjApi.changeHeadImage(Constants.user.id.toString(), url, object : RequestCallBack<String>() {
                                override fun onSuccess(entity: String?, message: String) {
                                    T.show(this@UserInfoActivity, message, 1)
                                    Constants.user.head_image = url
                                    //更新sp的登陆用户信息
                                    val jsonStr = CommonUtils.getJsonStr(Constants.user)
                                    SpUtils.getInstance().put("loginUser", jsonStr).commit()
                                    EventBus.getDefault().post(UpdateUserInfo())
                                    mAdapter.data[0].value = url
                                    mAdapter.notifyItemChanged(0)
                                    // On success two toasts appear: first the server message, then
                                    // a fixed success text.
                                    T.show(this@UserInfoActivity, "上传成功", 1)
                                }

                                // A server error shows a fixed retry message. This flow opens no
                                // progress dialog, so none needs hiding.
                                override fun onError(exception: Throwable) {
                                    T.show(this@UserInfoActivity, "上传失败,请稍后重试", 3)
                                }

                            })
                        }

                        // Upload failure shows the throwable's message, or a fixed retry text when
                        // the message is null.
                        override fun onFailed(throwable: Throwable) {
                            T.show(this@UserInfoActivity, throwable.message ?: "上传失败，请稍后重试", 2)
                        }
                    })
            }
        }
    }

    companion object {
        /**
         * Starts this screen from any Context with an explicit intent that carries no extras.
         */
        fun startActivity(c: Context) {
            c.startActivity(Intent(c, UserInfoActivity::class.java))
        }
    }
}
