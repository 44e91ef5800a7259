/*
 * Shows a form for creating a member, or for editing one when a MemberInfoBean arrives in the
 * "bean" extra, as a sectioned RecyclerView with a header for the avatar and a footer for a
 * remark. initView fills the rows from string arrays, sets pickers on some rows and, on the title
 * bar's right button, checks fields read back by adapter position. A newly picked avatar is
 * uploaded first, and its URL then goes with the rest of the form to HwsjApi.membersInfo; with no
 * new picture the form is sent at once. The shared callback marks the save done, posts an EventBus
 * event and closes, while finish asks before an unsaved new member is thrown away.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AddMembersModel
import com.ixvalor.iotdata_ms.pojo.AddmembersSection
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.MemberInfoBean
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.adapter.AddMembersAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.ixvalor.iotdata_ms.utils.RegexUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.stringArray
import com.ixvalor.iotdata_ms.utils.vertical
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_add_members.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * 新增会员
 */
class AddMembersActivity : BaseActivity() {

    /**
     * Set only after the server accepts the save; finish checks it so that a finished save closes
     * without the discard prompt.
     */
    private var saveSuccess = false

    private var selectedGroupIndex = 0

    private var watcher: TextView? = null

    private var edit: EditText? = null

    private var headerView: View? = null

    private var footerView: View? = null

    /**
     * Avatar URL sent with the form: taken from the edited member's head_image, replaced by the
     * upload result when a new picture was picked, otherwise empty.
     */
    private var headImgUrl = ""

    /**
     * Lazy, so one callback instance serves both save paths and can be cancelled in onDestroy.
     */
    private val mUploadCallBack by lazy {
        object : RequestCallBack<String>() {
            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                // Edit mode posts "upgradeInfo" and add mode posts "addMember", so other screens
                // subscribed on EventBus can tell the two cases apart.
                if (mBean != null) EventBus.getDefault().post("upgradeInfo")
                else EventBus.getDefault().post("addMember")
                T.show(this@AddMembersActivity, message, 1)
                // Must be set before finish(), because the overridden finish would otherwise show
                // the discard dialog for a new member.
                saveSuccess = true
                finish()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@AddMembersActivity)
            }
        }
    }

    private lateinit var mAdapter: AddMembersAdapter

    // 仅编辑使用
    private var mBean: MemberInfoBean? = null

    override val contentViewLayout: Int = R.layout.activity_add_members

    override fun initView() {
        super.initView()
        // Null when started through start() with no bean, which keeps the screen in add mode.
        mBean = intent.getSerializableExtra("bean") as MemberInfoBean?
        if (mBean != null) {
            titlebar.setTitle("编辑 会员资料")
        }
        rv.vertical()
        rv.divider()
        // The store list holds only the current user's store, so the store picker offers one
        // choice and row 7 starts with that name.
        mList.add(IdName(Constants.user.current_user_store_role.store_id, Constants.user.current_user_store_role.store_name))
        mAdapter = AddMembersAdapter(mData, mBean)
        headerView = View.inflate(this, R.layout.item_add_members_header, null)
        headerView?.findViewById<View>(R.id.head)?.click {
            picSelector.forResult(PictureConfig.CHOOSE_REQUEST)
        }
        // Showing the existing avatar and copying its URL means an edit without a new picture
        // keeps the old head image.
        if (!mBean?.head_image.isNullOrEmpty()) {
            headerView?.findViewById<ImageView>(R.id.head)?.loadImage(mBean?.head_image)
            headImgUrl = mBean?.head_image!!
        }
        footerView = View.inflate(this, R.layout.item_add_members_footer, null)
        edit = footerView?.findViewById(com.ixvalor.iotdata_durex.R.id.edit)
        watcher = footerView?.findViewById(com.ixvalor.iotdata_durex.R.id.edit)
        edit?.setText(mBean?.remark)
        // Indexes 0 and 5 of add_members become section headers, index 7 is filled with the store
        // name, and every other index becomes an input row whose hint comes from add_members_hint
        // at the same index, so both arrays must line up.
        stringArray(R.array.add_members).forEachIndexed { index, item ->
            when (index) {
                0, 5 -> {
                    mData.add(AddmembersSection(true, item))
                }
                7 -> {
                    mData.add(AddmembersSection(AddMembersModel(item, mList[0].name)))
                }
                else -> {
                    mData.add(AddmembersSection(AddMembersModel(item, stringArray(R.array.add_members_hint)[index])))
                }
            }
        }
        mAdapter.addHeaderView(headerView)
        mAdapter.addFooterView(footerView)
        // The keyboard is hidden first so that it does not cover the popups; only positions 4, 6
        // and 7 open a picker.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            hideKeyboard(view)
            when (position) {
                4 /* 性别 */ -> {
                    XPopup.Builder(this@AddMembersActivity).run {
                        asBottomList("选择性别", arrayOf("男", "女")) { _, text ->
                            view as AppCompatEditText
                            view.setText(text)
                        }.show()
                    }
                }
                6 -> {

                    // The chosen date is written back as yyyy-MM-dd, the same form that is parsed
                    // below.
                    val pvTime = TimePickerBuilder(this@AddMembersActivity) { date, v ->//选中事件回调
                        (view as AppCompatEditText).setText(CommonUtils.formatDate(date, "yyyy-MM-dd"))
                    }.build()

                    // Reopening the picker starts from the date already in the field: the text is
                    // split on "-", and the month is lowered by one because Calendar months count
                    // from zero, so a month part of 3 becomes Calendar month 2.
                    if (!(view as XEditText).textEx.isNullOrEmpty()) {
                        val ymd = view.textEx.split("-")
                        val calendar = Calendar.getInstance()
                        calendar[ymd[0].toInt(), ymd[1].toInt() - 1] = ymd[2].toInt()
                        pvTime.setDate(calendar)
                    }
                    pvTime.show()
                }
                7 /* 门店 */ -> {
                    XPopup.Builder(this@AddMembersActivity).run {
                        asBottomList("选择门店",
                            mList.map { it.name }.toTypedArray()
                        ) { index, text ->
                            selectedGroupIndex = index
                            (view as AppCompatEditText).setText(text)
                        }.show()
                    }
                }
            }

        }
        rv.adapter = mAdapter

        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                // Fields are checked in order, read from the views by position: position 3 must
                // hold a non-empty phone that RegexUtils.isMobileExact accepts, then positions 4
                // and 5 must not be empty; the first failing check shows its toast and stops the
                // save.
                if ((mAdapter.getViewByPosition(rv, 3, R.id.value) as AppCompatEditText)
                        .text.isNullOrEmpty()
                ) {
                    T.show(this@AddMembersActivity, "你还未填写手机号", 2)
                } else if (!RegexUtils.isMobileExact(
                        (mAdapter.getViewByPosition(rv, 3, R.id.value) as AppCompatEditText).text
                    )
                ) {
                    T.show(this@AddMembersActivity, "请输入正确的手机号", 3)
                } else if ((mAdapter.getViewByPosition(rv, 4, R.id.value) as AppCompatEditText)
                        .text.isNullOrEmpty()
                ) {
                    T.show(this@AddMembersActivity, "你还未填写姓名", 2)
                } else if ((mAdapter.getViewByPosition(rv, 5, R.id.value) as AppCompatEditText)
                        .text.isNullOrEmpty()
                ) {
                    T.show(this@AddMembersActivity, "你还未选择性别", 2)
                } else {
                    // A picked avatar is uploaded first, and uploadInfo runs only in the upload's
                    // onSuccess, so headImgUrl already holds the new URL; a failed upload shows a
                    // toast and saves nothing.
                    if (selectedImgPath.isNotEmpty()) {
                        uploadOssFile(this@AddMembersActivity,
                            "image",
                            "other",
                            "",
                            selectedImgPath,
                            object : UploadFileCallBack {
                                override fun onSuccess(url: String) {
                                    headImgUrl = url
                                    uploadInfo()
                                    T.show(this@AddMembersActivity, "上传成功", 1)
                                }

                                override fun onFailed(error: Throwable) {
                                    T.show(
                                        this@AddMembersActivity,
                                        error.message ?: "上传失败，请稍后重试",
                                        2
                                    )
                                }
                            })
                    } else {
                        uploadInfo()
                    }
                }
            }
        })
    }

    /**
     * A saved form and edit mode close at once; an unsaved new member gets a confirm dialog that
     * neither a touch outside nor the back key can dismiss.
     */
    override fun finish() {
        if (saveSuccess) {
            super.finish()
        } else if (mBean == null) {
            XPopup.Builder(this).run {
                dismissOnTouchOutside(false)
                dismissOnBackPressed(false)
                asConfirm("", "退出将丢失已填写的信息,确定要退出吗?", object : OnConfirmListener {
                    override fun onConfirm() {
                        // Calls the base finish directly, so confirming does not re-enter this
                        // override and open the dialog again.
                        super@AddMembersActivity.finish()
                    }
                }).show()
            }
        } else {
            super.finish()
        }
    }

    /**
     * Collects the values of rows 4, 3, 5, 9, 7 and 2, the footer remark, the current store id and
     * headImgUrl, and sends them with mUploadCallBack handling the reply.
     */
    private fun uploadInfo() {
        // Row 2's text becomes 0 when empty and is otherwise parsed as a Long; the id is -1 when a
        // new member is added.
        HwsjApi.membersInfo(
            (mAdapter.getViewByPosition(rv, 4, R.id.value) as XEditText).textTrimmed,
            (mAdapter.getViewByPosition(rv, 3, R.id.value) as XEditText).textTrimmed,
            (mAdapter.getViewByPosition(rv, 5, R.id.value) as XEditText).textTrimmed,
            CommonUtils.getUser().current_user_store_role.store_id,
            (mAdapter.getViewByPosition(rv, 9, R.id.value) as XEditText).textTrimmed,
            footerView?.findViewById<EditText>(com.ixvalor.iotdata_durex.R.id.edit)?.text?.toString()!!,
            (mAdapter.getViewByPosition(rv, 7, R.id.value) as XEditText).textTrimmed,
            headImgUrl,
            (mAdapter.getViewByPosition(rv, 2, R.id.value) as XEditText).textTrimmed
                .takeIf { it.isNotEmpty() }?.toLong() ?: 0L,
            mBean?.id ?: -1,
            mUploadCallBack
        )
    }

    /**
     * Local path of the cropped picture from the picker; empty means no new avatar was chosen, and
     * this decides whether saving uploads a file first.
     */
    private var selectedImgPath = ""
    /**
     * Lazy, so the builder is made once, on the first avatar tap; it allows a single image with
     * camera, cropping, compression and PNG output, and returns through onActivityResult with
     * CHOOSE_REQUEST.
     */
    private val picSelector by lazy {
        PictureSelector.create(this@AddMembersActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(PicGlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .enableCrop(true)
            .imageFormat(".png")
            .compress(true)
            .hideBottomControls(true)
            .freeStyleCropEnabled(true)
            .isGif(false)
            .circleDimmedLayer(false)
            .previewEggs(true)
            .scaleEnabled(true)
    }
    /**
     * Rows shown by the adapter, filled once in initView.
     */
    private var mData = mutableListOf<AddmembersSection>()
    private val mList = arrayListOf<IdName>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a successful CHOOSE_REQUEST is handled: the first result's cutPath, the cropped
            // file, is kept and previewed, and the upload waits until save.
            requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK -> {
                selectedImgPath =
                    PictureSelector.obtainMultipleResult(data)[0].cutPath
                headerView?.findViewById<ImageView>(R.id.head)
                    ?.loadImage(selectedImgPath)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending save through the shared callback when the screen is destroyed.
        mUploadCallBack.cancelRequest()
    }

    companion object {
        /**
         * Passing null as bean opens add mode; a bean opens edit mode with its values.
         */
        fun start(c: Context, bean: MemberInfoBean?) {
            c.startActivity(
                Intent(
                    c,
                    AddMembersActivity::class.java
                ).apply {
                    putExtra("bean", bean)
                })
        }
    }
}
