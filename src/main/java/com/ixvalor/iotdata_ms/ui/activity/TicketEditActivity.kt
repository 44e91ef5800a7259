/*
 * Builds a two-step form for creating or editing one coupon of three kinds: cash, discount and
 * gift exchange. initContent reads type, operateType and id from the launching intent, adapts
 * labels and inputs to the type, wires the paired radio buttons, date pickers and the slide-in
 * second pane, and, for a nonzero id, fills the form through getCouponInfo and initCouponInfo.
 * Submit runs verifyInput, then createTicket or modifyTicket; both serialize the form with
 * getJsonObject and finish with result code 1 when the server reports success. For exchange
 * coupons the gift image comes back through request code 4444, is uploaded, and its returned URL
 * is kept in giftUrl for validation and the payload.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.CouponDetail
import com.ixvalor.iotdata_ms.pojo.CouponDetailData
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_ticket_edit.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TicketEditActivity : BaseActivity() {


    /**
     * Drives the labels in initContent, the validation branch in verifyInput, the payload fields
     * in getJsonObject and which detail field fills etTicketValue; any value other than 2 or 3 is
     * handled like a cash coupon.
     */
    private var type: Int = 1 //优惠卷类型（1:代金券、2:折扣券、3:兑换券）
    /**
     * Only 2 selects the edit title and modifyTicket; any other value creates a new coupon.
     */
    private var operateType: Int = 1 //1-新增 2-修改
    /**
     * Replaced in initContent by one of the three per-type colors below and sent as the "color"
     * field.
     */
    private var couponColor: String = "#fb7272" //券颜色
    /**
     * Zero means nothing is loaded; a nonzero value triggers getCouponInfo and is the path id used
     * by modifyTicket.
     */
    private var id: Int = 0 //券id


    private val daiColor: String = "#fb7272"
    private val zheColor: String = "#fcbc58"
    private val duiColor: String = "#679cf9"

    /**
     * Created in initContent once the screen width is known, so they stay null until then.
     */
    private var animatorIn: ObjectAnimator? = null
    private var animatorOut: ObjectAnimator? = null

    /**
     * Empty until an upload succeeds or initCouponInfo loads a stored URL; verifyInput rejects
     * exchange coupons while it is empty.
     */
    private var giftUrl = ""
    /**
     * Both hold "yyyy-MM-dd" strings set by the date pickers or initCouponInfo; they stay null
     * until set, which verifyInput rejects when fixed-period validity is selected.
     */
    internal var startTime: String? = null
    internal var endTime: String? = null

    override val contentViewLayout: Int
        get() = R.layout.activity_ticket_edit

    override fun initContent() {
        super.initContent()

        // Missing extras fall back to type 1, operateType 1 and id 0.
        val bundle = intent.extras

        type = bundle!!.getInt("type", 1)
        operateType = bundle.getInt("operateType", 1)
        id = bundle.getInt("id", 0)

        var operateTitle = "新增"
        if (operateType == 2) {
            operateTitle = "修改"
        }

        // Only the exchange branch shows the gift block and switches the value field to plain text
        // for the gift name; the other two keep the layout's input type and just change unit and
        // hint.
        if (type == 2) {
            couponColor = zheColor
            tvTitle.text = "${operateTitle}折扣券"
            tvTicketValueType.text = "折"
            etTicketValue.hint = "请设置券折扣，比如8.8"
        } else if (type == 3) {
            couponColor = duiColor
            tvTitle.text = "${operateTitle}兑换券"
            tvTicketValueText.text = "兑换赠品"
            tvTicketValueType.visibility = View.GONE
            etTicketValue.hint = "请设置赠品名称"
            clTicketGoods.visibility = View.VISIBLE
            etTicketValue.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            couponColor = daiColor
            tvTitle.text = "${operateTitle}代金券"
            tvTicketValueType.text = "元"
            etTicketValue.hint = "请设置券面值"
        }

        // The back control goes through the confirmation dialog instead of finishing directly.
        tvBack.setOnClickListener { v -> showCloseDialog() }

        // The width puts step two fully off the right edge: on a 1080 px screen animatorIn moves
        // translationX from 1080 to 0 and animatorOut from 0 to 1080.
        val width = CommonUtils.getScreenWidthPx(this)
        animatorIn = ObjectAnimator.ofFloat(clStepTwo, "translationX", width.toFloat(), 0f)
        // The pane is made visible as the slide-in begins so it is seen moving; animatorOut hides
        // it only after it has left the screen.
        animatorIn!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                clStepTwo.visibility = View.VISIBLE
            }
        })
        animatorOut = ObjectAnimator.ofFloat(clStepTwo, "translationX", 0f, width.toFloat())
        animatorOut!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                clStepTwo.visibility = View.GONE
            }
        })

        // These two buttons are kept mutually exclusive by hand: checking one unchecks the other
        // through these listeners. Only rbTimeStable's listener toggles which inputs are enabled,
        // so checking rbTimeAfterGet disables the date views and enables the day counts.
        rbTimeStable.setOnCheckedChangeListener { compoundButton, isChecked ->
            rbTimeAfterGet.isChecked = !isChecked
            tvStartTime.isEnabled = isChecked
            tvEndTime.isEnabled = isChecked
            etAfterTime.isEnabled = !isChecked
            etValidTime.isEnabled = !isChecked
        }
        // The day-count fields start disabled and are enabled only through rbTimeStable's listener
        // when it becomes unchecked.
        etAfterTime.isEnabled = false
        etValidTime.isEnabled = false
        rbTimeAfterGet.setOnCheckedChangeListener { compoundButton, isChecked ->
            rbTimeStable.isChecked = !isChecked
        }

        // The picker offers year, month and day only and opens on today's date rather than on a
        // date already chosen; the keyboard is hidden first so it does not cover the picker.
        tvStartTime.setOnClickListener { v ->
            hideKeyboard(etTicketValue)
            val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                startTime = CommonUtils.formatDate(date, "yyyy-MM-dd")
                tvStartTime!!.text = startTime
            })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "时", "分", "秒").build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        // Same picker as the start date, writing endTime instead.
        tvEndTime.setOnClickListener { v ->
            hideKeyboard(etTicketValue)
            val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                endTime = CommonUtils.formatDate(date, "yyyy-MM-dd")
                tvEndTime!!.text = endTime
            })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "时", "分", "秒").build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        // The threshold amount can be typed only while rbLimit is checked; the pair follows the
        // same mutual-unchecking pattern as the time buttons.
        rbLimit.setOnCheckedChangeListener { compoundButton, isChecked ->
            rbNoLimit.isChecked = !isChecked
            etLimitMoney.isEnabled = isChecked
        }
        rbNoLimit.setOnCheckedChangeListener { compoundButton, isChecked -> rbLimit.isChecked = !isChecked }
        // The claim-count field is enabled only while rbLimitNum is checked.
        rbLimitNum.setOnCheckedChangeListener { compoundButton, isChecked ->
            rbNoLimitNum.isChecked = !isChecked
            etLimitNum.isEnabled = isChecked
        }
        rbNoLimitNum.setOnCheckedChangeListener { compoundButton, isChecked -> rbLimitNum.isChecked = !isChecked }
        //拦截第二步背景的点击
        clStepTwo.setOnClickListener { view -> }
        // Moving between the steps does not validate anything; all checks run at submit.
        btnNextStep.setOnClickListener { v -> animatorIn!!.setDuration(300).start() }
        btnLastStep.setOnClickListener { v -> animatorOut!!.setDuration(300).start() }
        btnSubmit.setOnClickListener { v -> submitInput() }

        // An existing coupon is loaded whenever id is nonzero, independent of operateType.
        if (id != 0) {
            getCouponInfo()
        }

        //赠品图片
        ivGoodsPic.setOnClickListener {
            // Opens a single-image gallery with compression; the result arrives in
            // onActivityResult under request code 4444, which must match there.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(PicGlideEngine.createGlideEngine())
                    .maxSelectNum(1)
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .minimumCompressSize(500)
                    .forResult(4444)
        }
    }

    /**
     * Nothing is sent unless verifyInput passes; operateType alone picks the edit or create
     * request.
     */
    private fun submitInput() {
        if (verifyInput()) {
            if (operateType == 2) {
                modifyTicket()
            } else {
                createTicket()
            }
        }
    }
    /**
     * Checks run in order and stop at the first failure, showing its toast and returning false.
     * Trimming with it <= ' ' removes spaces and control characters, so a value of only spaces
     * counts as empty. For exchange coupons a missing image is reported before a missing name,
     * with the same message.
     */
    private fun verifyInput(): Boolean {
        //券名称
        val name = etTicketName.text.toString()
        if (TextUtils.isEmpty(name.trim { it <= ' ' })) {
            CommonUtils.showToast("请输入券名称")
            return false
        }
        if (type == 3) {
            //赠品图片不能空
            if (TextUtils.isEmpty(giftUrl)) {
                CommonUtils.showToast("请设置赠品名称和图片")
                return false
            }

            val gift = etTicketValue.text.toString()
            if (TextUtils.isEmpty(gift.trim { it <= ' ' })) {
                CommonUtils.showToast("请设置赠品名称和图片")
                return false
            }
        } else if (type == 2) {
            //折扣
            val discount = etTicketValue.text.toString()
            if (TextUtils.isEmpty(discount.trim { it <= ' ' })) {
                CommonUtils.showToast("请输入券折扣")
                return false
            }
            if (rbLimitNum.isChecked) {
                val limitNum = etLimitNum.text.toString()
                if (TextUtils.isEmpty(limitNum.trim { it <= ' ' })) {
                    CommonUtils.showToast("请设置限领张数")
                    return false
                }
            }

        } else {
            //券面值
            val price = etTicketValue.text.toString()
            if (TextUtils.isEmpty(price.trim { it <= ' ' })) {
                CommonUtils.showToast("请输入券面值")
                return false
            }
            if (rbLimitNum.isChecked) {
                val limitNum = etLimitNum.text.toString()
                if (TextUtils.isEmpty(limitNum.trim { it <= ' ' })) {
                    CommonUtils.showToast("请设置限领张数")
                    return false
                }
            }
        }

        //券时间
        if (rbTimeStable.isChecked) {
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                CommonUtils.showToast("请设置券有效期限")
                return false
            }
        }
        if (rbTimeAfterGet.isChecked) {
            val after = etAfterTime.text.toString()
            if (TextUtils.isEmpty(after.trim { it <= ' ' })) {
                CommonUtils.showToast("请设置券有效期限")
                return false
            }
            val valid = etValidTime.text.toString()
            if (TextUtils.isEmpty(valid.trim { it <= ' ' })) {
                CommonUtils.showToast("请设置券有效期限")
                return false
            }
            // Text that does not parse as an integer becomes -1 and fails the 0 to 99 range: "abc"
            // is rejected, "0" and "99" pass.
            val afterInt = etAfterTime.text.toString().trim { it <= ' ' }.toIntOrNull() ?: -1
            if (afterInt < 0 || afterInt > 99) {
                CommonUtils.showToast("生效时间范围为0~99")
                return false
            }
            // Text that does not parse becomes 0 and fails the 1 to 365 range: "365" passes, "366"
            // and "x" are rejected.
            val validInt = etValidTime.text.toString().trim { it <= ' ' }.toIntOrNull() ?: 0
            if (validInt < 1 || validInt > 365) {
                CommonUtils.showToast("有效时间范围为1~365")
                return false
            }
        }

        //优惠券限制金额
        if (rbLimit.isChecked) {
            val limit = etLimitMoney.text.toString()
            if (TextUtils.isEmpty(limit.trim { it <= ' ' })) {
                CommonUtils.showToast("请设置券使用门槛")
                return false
            }
        }

        // Reaching here means every check that applies to the current type and radio choices
        // passed.
        return true
    }

    /**
     * Only request code 4444 is handled here. The chosen image's compressed file is shown locally
     * before the upload, so the preview changes even when the upload fails; giftUrl keeps its
     * previous value on failure.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            4444 -> {
                if (resultCode != Activity.RESULT_OK)
                    return
                // 图片选择
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first entry is read because the picker was opened with a single-image
                // limit.
                val media = selectList[0]
                Glide.with(this).load(media.compressPath).into(ivGoodsPic)

                uploadOssFile(this, "image", "other", "", media.compressPath, object : UploadFileCallBack {
                    override fun onSuccess(fileUrl: String) {
                        giftUrl = fileUrl
                        T.show(this@TicketEditActivity, "上传成功", 1)
                    }

                    override fun onFailed(throwable: Throwable) {
                        val message = throwable.message
                        // Falls back to a generic retry message when the throwable has no message.
                        T.show(this@TicketEditActivity, message
                                ?: "上传失败，请稍后重试", 2)
                    }
                })
            }
        }
        // Also reached for every other request code; the 4444 branch returns early on a non-OK
        // result and skips this call.
        super.onActivityResult(requestCode, resultCode, data)

    }
    /**
     * 显示退出提示dialog
     */
    private fun showCloseDialog() {
        // Confirming finishes the screen and drops the unsaved input; cancelling or tapping
        // outside only closes the dialog.
        val alertDialog = AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("提示")
                .setMessage("未保存的信息将丢失，确认退出页面吗？")
                .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                .setPositiveButton("确认") { dialogInterface, i ->
                    finish()
                }
                .setCancelable(true)
                .create()

        alertDialog.show()
        // The buttons are colored after show because AlertDialog creates them only when the dialog
        // is shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE)
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    /**
     * Routes the system back action through the same confirmation as the back control.
     */
    override fun onBackPressed() {
        showCloseDialog()
    }

    /**
     * 新建券
     */
    private fun createTicket() {

        // A Retrofit client is built for each request. In onResponse the progress dialog is hidden
        // first, checkHttpResponse sees the status code and error body, and a null body, as
        // Retrofit gives for non-2xx replies, ends the handler without a toast.
        showProgressDialog()
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.okHttpClientWithSimpleLog)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service = retrofit.create(ApiService::class.java)

        val jsonObject = getJsonObject()
        service.createTicket(Constants.token, jsonObject)
                .enqueue(object : Callback<CommonData> {
                    override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                        val data = response.body()
                        hideProgressDialog()
                        CommonUtils.checkHttpResponse(response.code(), this@TicketEditActivity, response.errorBody())

                        if (data == null) return
                        if (data.isSuccess) {
                            CommonUtils.showToast("创建成功")
                            // Result code 1 plus finish tells the caller a coupon was saved.
                            setResult(1)
                            finish()
                        } else {
                            CommonUtils.showToast(data.message)
                        }
                    }

                    override fun onFailure(call: Call<CommonData>, t: Throwable) {
                        hideProgressDialog()
                        CommonUtils.showToast("创建失败，请稍后重试")
                    }
                })

    }

    /**
     * 修改券
     */
    private fun modifyTicket() {

        // Same flow as createTicket but sends the coupon id with the body, and hides the progress
        // dialog after the response is handled.
        showProgressDialog()
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.okHttpClientWithSimpleLog)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service = retrofit.create(ApiService::class.java)

        val jsonObject = getJsonObject()
        service.modifyTicket(id, Constants.token, jsonObject)
                .enqueue(object : Callback<CommonData> {
                    override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                        val data = response.body()
                        CommonUtils.checkHttpResponse(response.code(), this@TicketEditActivity, response.errorBody())
                        if (data != null) {
                            if (data.isSuccess) {
                                CommonUtils.showToast("修改成功")
                                setResult(1)
                                finish()
                            } else {
                                CommonUtils.showToast(data.message)
                            }
                        }
                        hideProgressDialog()
                    }

                    override fun onFailure(call: Call<CommonData>, t: Throwable) {
                        hideProgressDialog()
                        CommonUtils.showToast("修改失败，请稍后重试")
                    }
                })

    }

    /**
     * 写入json
     */
    private fun getJsonObject(): JsonObject {

        // Reads the form as it is at submit time. Amounts and day counts are sent as trimmed
        // strings, so a discount typed as " 8.8 " goes out as "8.8". The type decides which one of
        // price, discount, or gift_name with gift_url is included.
        val jsonObject = JsonObject()
        jsonObject.addProperty("coupon_type", type)

        val title = etTicketName.text.toString()
        jsonObject.addProperty("title", title.trim { it <= ' ' })

        jsonObject.addProperty("color", couponColor)

        jsonObject.addProperty("coupon_type", type)
        if (type == 2) {
            jsonObject.addProperty("tag", "折扣券")
            val discount = etTicketValue.text.toString()
            jsonObject.addProperty("discount", discount.trim { it <= ' ' })
        } else if (type == 3) {
            jsonObject.addProperty("tag", "兑换券")
            val gift = etTicketValue.text.toString()
            jsonObject.addProperty("gift_name", gift.trim { it <= ' ' })
            jsonObject.addProperty("gift_url", giftUrl)
        } else {
            jsonObject.addProperty("tag", "代金券")
            val price = etTicketValue.text.toString()
            jsonObject.addProperty("price", price.trim { it <= ' ' })
        }
        // is_threshold is sent as a boolean, and use_threshold only when it is true.
        jsonObject.addProperty("is_threshold", rbLimit.isChecked)
        if (rbLimit.isChecked) {
            val use_threshold = etLimitMoney.text.toString()
            jsonObject.addProperty("use_threshold", use_threshold.trim { it <= ' ' })
        }


        //有效期
        jsonObject.addProperty("effective_type", if (rbTimeStable.isChecked) 1 else 2) //固定时间
        // effective_type is 1 with start and end dates for a fixed period, and otherwise 2 with
        // the delay and validity day counts.
        if (rbTimeStable.isChecked) {
            jsonObject.addProperty("start_time", startTime)
            jsonObject.addProperty("end_time", endTime)
        } else {
            //领取后生效
            val afterTime = etAfterTime.text.toString()
            jsonObject.addProperty("effective_delay_day", afterTime.trim { it <= ' ' })
            val validTime = etValidTime.text.toString()
            jsonObject.addProperty("effective_day", validTime.trim { it <= ' ' })
        }

        //领取限制
        if (rbLimitNum.isChecked) {
            jsonObject.addProperty("receive_type", 1)
            val limitNum = etLimitNum.text.toString()
            jsonObject.addProperty("receive_num", limitNum.trim { it <= ' ' })
        } else {
            jsonObject.addProperty("receive_type", 2)
        }

        //使用说明
        val notice = etSupplement.text.toString()
        jsonObject.addProperty("use_notice", notice.trim { it <= ' ' })

        // The channel, goods-type and store-type values are fixed for every coupon this screen
        // saves.
        jsonObject.addProperty("use_channel_store", true)
        jsonObject.addProperty("use_channel_shop", false)
        jsonObject.addProperty("use_goods_type", 1)
        jsonObject.addProperty("use_store_type", 2)

        // share_type is 1 when sbTogetherVip is unchecked and 2 when it is checked, sent together
        // with the boolean flag.
        jsonObject.addProperty("share_type", if (!sbTogetherVip.isChecked) 1 else 2)
        jsonObject.addProperty("is_share_member_discount", sbTogetherVip.isChecked)

        jsonObject.add("coupon_goods_attributes", JsonArray())

        // The store list has one entry, the current user's store id with an empty code, so
        // Constants.user must already hold a current store role.
        val array = JsonArray()
        val object1 = JsonObject()
        object1.addProperty("store_id", Constants.user.getCurrent_user_store_role().store_id)
        object1.addProperty("store_code", "")
        array.add(object1)

        jsonObject.add("coupon_stores_attributes", array)

        return jsonObject

    }

    /**
     * Unlike create and modify, this response is not passed to checkHttpResponse; a null body just
     * hides the progress dialog and an unsuccessful one shows the server message.
     */
    private fun getCouponInfo() {

        showProgressDialog()
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.okHttpClientWithSimpleLog)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service = retrofit.create(ApiService::class.java)
        val call = service.getTicketDetail(id, Constants.token)
        call.enqueue(object : Callback<CouponDetailData> {
            override fun onResponse(call: Call<CouponDetailData>, response: Response<CouponDetailData>) {
                val data = response.body()
                if (data != null) {
                    if (data.isSuccess) {

                        // The form is filled only after a successful reply, so fields edited
                        // before it arrives are overwritten.
                        initCouponInfo(data.data)

                    } else {
                        CommonUtils.showToast(data.message)
                    }
                }

                hideProgressDialog()
            }

            override fun onFailure(call: Call<CouponDetailData>, t: Throwable) {
                hideProgressDialog()
                CommonUtils.showToast("加载失败，请稍后重试")
            }
        })
    }

    /**
     * 卷详情初始化窗口
     */
    private fun initCouponInfo(data: CouponDetail) {

        etTicketName.setText(data.title)

        if (type == 2) {
            etTicketValue.setText(data.discount)
        } else if (type == 3) {
            etTicketValue.setText(data.gift_name)
            // Keeping the stored URL lets an unchanged exchange coupon pass verifyInput without a
            // new upload.
            giftUrl = data.gift_url
            Glide.with(this).load(giftUrl).into(ivGoodsPic)
        } else {
            etTicketValue.setText(data.price)
        }

        etSupplement.setText(data.use_notice)

        if (data.receive_type == 1) {
            rbLimitNum.isChecked = true
            // receive_num and use_threshold are converted with toString for the text fields, so
            // getJsonObject later sends them back as strings.
            etLimitNum.setText(data.receive_num.toString())
        } else {
            rbNoLimitNum.isChecked = true
        }

        rbLimit.isChecked = data.is_threshold
        if (data.is_threshold) {
            etLimitMoney.setText(data.use_threshold.toString())
        }

        //有效期限
        if (data.effective_type == 1) {
            val dateFormat1 = "yyyy-MM-dd"
            startTime = CommonUtils.formatDate(data.start_time, dateFormat1)
            tvStartTime.text = startTime
            endTime = CommonUtils.formatDate(data.end_time, dateFormat1)
            tvEndTime.text = endTime
        } else {
            // Checking rbTimeAfterGet unchecks rbTimeStable through its listener, which enables
            // the two day-count fields before they are filled.
            rbTimeAfterGet.isChecked = true
            etAfterTime.setText(data.effective_delay_day.toString())
            etValidTime.setText(data.effective_day.toString())
        }
        // Restores the member-discount sharing switch that getJsonObject turns into share_type.
        sbTogetherVip.isChecked = data.is_share_member_discount

    }
}
