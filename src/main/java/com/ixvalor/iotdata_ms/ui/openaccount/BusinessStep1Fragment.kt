/*
 * Collects the details for opening a business or personal account, checks that each required field
 * is filled, and sends them in one registration request. Date pickers, option wheels and the two
 * "forever" check boxes write into the string fields corpStart, corpEnd, cardStart, cardEnd,
 * cardType and bankType. Text inputs are read straight from the views when the user submits. A
 * verification code is requested through tvGetCode, which starts a countdown once the send
 * succeeds. Submitting sends the typed code with a filled AccountBusinessInfo; on success it posts
 * OpenAccountStatus on EventBus and moves the host OpenAccountActivity to its last step.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AccountBusinessInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.TypeName
import com.ixvalor.iotdata_ms.pojo.event.OpenAccountStatus
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CountDownTimerUtils
import com.ixvalor.iotdata_ms.utils.StaticListUtils
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.fragment_business_step1.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

class BusinessStep1Fragment : LateInitFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_business_step1
    }

    override fun initViews(rootView: View) {
        // The request is built and sent only when verifyInput returns true; otherwise verifyInput
        // has already shown a toast for the first empty field.
        btnNextStep.click {
            if (verifyInput()){
                val info=AccountBusinessInfo()
                info.contactName=etUserName.text.toString().trim()
                info.contactMobile=etPhone.text.toString().trim()
                info.corpName=etName.text.toString().trim()
                info.socialCreditCode=etBusinessNumber.text.toString().trim()
                // Dates come from the fields set by the pickers or the "forever" boxes, not from
                // the TextViews, so they are always in yyyyMMdd form or the fixed value 20991231.
                info.licenseStartDate=corpStart
                info.licenseEndDate=corpEnd
                info.corpBusinessAddress=etCorpAddress.text.toString().trim()
                info.corpRegAddress=etRegAddress.text.toString().trim()
                info.corpFixedTelephone=etCorpPhone.text.toString().trim()
                info.businessScope=etCorpBusiness.text.toString().trim()
                info.legalName=etCorpUserName.text.toString().trim()
                info.legalMobile=etCorpUserPhone.text.toString().trim()
                info.legalCertType=cardType
                info.legalCertStartDate=cardStart
                info.legalCertEndDate=cardEnd
                info.legalCertId=etCorpUserNumber.text.toString().trim()
                info.bankAcctName=etBankName.text.toString().trim()
                info.bankAcctNo=tvBankAccount.text.toString().trim()
                // "C" is sent only when rbBankCardB is checked; any other state of the group,
                // including no selection, sends "P".
                info.bankAcctType=if (rbBankCardB.isChecked) "C" else "P"
                info.bankId=bankType
                // The first argument is "1" when rbBusiness is checked and "3" otherwise; the
                // third argument is passed as null.
                HwsjApi.postHuanXunAccountRegister(if (rbBusiness.isChecked) "1" else "3"
                        ,etCode.text.toString().trim(),null,info,object :RequestCallBack<SimpleData>(){
                    override fun onStart() {
                        super.onStart()
                        showProgressDialog()
                    }

                    // Stops the code countdown, since the code has been used. The cast below
                    // requires this fragment to be hosted by OpenAccountActivity.
                    override fun onSuccess(entity: SimpleData?, message: String) {
                        hideProgressDialog()
                        time?.cancel()
                        T.show(mContext, "开户成功", 2)
                        EventBus.getDefault().post(OpenAccountStatus())
                        //提交
                    (activity as OpenAccountActivity).stepToEnd()
                    }

                    // Hides the progress dialog here as well, so it does not stay open after a
                    // failure; handleThrowable reports the error against mContext.
                    override fun onError(exception: Throwable) {
                        hideProgressDialog()
                        exception.handleThrowable(mContext)
                    }
                })

            }
        }
        // Choosing the business type disables rbBankCardP, and choosing the person type enables it
        // again.
        rgType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                com.ixvalor.iotdata_durex.R.id.rbBusiness -> {
                    rbBankCardP.isEnabled = false
                }
                R.id.rbPerson -> {
                    rbBankCardP.isEnabled = true
                }
            }

        }
        // Countdown of 60000 ms with 1000 ms ticks, bound to tvGetCode; it is created here but
        // started only in getVerifyCode after a successful send.
        time = CountDownTimerUtils(tvGetCode, 60000, 1000)
        tvGetCode.click {
            // Only emptiness is checked here; the phone number's format is not validated before
            // the code request.
            if (etPhone.text.toString().trim().isEmpty()) {
                T.show(mContext, "请输入手机号码", 1)
            } else {
                getVerifyCode()
            }
        }
        // Each of the four date fields uses the same picker: only year, month and day are shown
        // (the first three setType flags), it opens on the current date, and the chosen date is
        // stored and displayed as an eight-digit yyyyMMdd string.
        tvCorpStart.click {
            hideKeyboard(etBusinessNumber)
            //时间选择器
            val pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    corpStart = CommonUtils.formatDate(date,"yyyyMMdd")
                    tvCorpStart.text=corpStart
                }
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        tvCorpEnd.click {
            hideKeyboard(etBusinessNumber)
            //时间选择器
            val pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    corpEnd = CommonUtils.formatDate(date,"yyyyMMdd")
                    tvCorpEnd.text=corpEnd
                }
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        tvCardStart.click {
            hideKeyboard(etBusinessNumber)
            //时间选择器
            val pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    cardStart = CommonUtils.formatDate(date,"yyyyMMdd")
                    tvCardStart.text=cardStart
                }
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        tvCardEnd.click {
            hideKeyboard(etBusinessNumber)
            //时间选择器
            val pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    cardEnd = CommonUtils.formatDate(date,"yyyyMMdd")
                    tvCardEnd.text=cardEnd
                }
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        // Checking the box stores the fixed end value 20991231; unchecking it clears cardEnd to
        // "", so verifyInput asks for an end date again. The tvCardEnd label is not changed, and a
        // later picker choice overwrites the value whatever the box state.
        ctCardForever.setOnCheckedChangeListener { _, b ->
            cardEnd = if (b) "20991231" else ""
        }
        // Same rule as ctCardForever, applied to corpEnd.
        ctCorpForever.setOnCheckedChangeListener { _, b ->
            corpEnd = if (b) "20991231" else ""
        }
        tvCardType.click {
           showWheelView(1)
        }
        tvBankType.click {
            showWheelView(2)
        }
        // Order matters: showWheelView maps the wheel's selected index back into this list. The
        // default cardType "01" is the id of the first entry.
        trade1Items.add(TypeName("01", "身份证"))

        trade1Items.add(TypeName("02", "护照"))
        trade1Items.add(TypeName("04", "外国人永久居留证"))

        trade1Items.add(TypeName("05", "香港来往内地通行证"))

        trade1Items.add(TypeName("06", "澳门来往内地通行证"))

        trade1Items.add(TypeName("07", "台湾同胞来往内地通行证"))
        // The bank wheel's names and ids come from StaticListUtils.getBankList1(), in the order
        // that list returns them.
        trade2Items.addAll(StaticListUtils.getBankList1())
    }

    override fun lazyLoad() {

    }

    override fun getBundle(bundle: Bundle?) {

    }
    /**
     * Nullable so it can be released in onDestroy; every use goes through ?., so calls after
     * release do nothing.
     */
    private var time: CountDownTimerUtils? = null

    /**
     * A type of 1 opens the certificate-type wheel; any other value opens the bank wheel. Only the
     * first-level index options1 is used, because a single flat list is set.
     */
    private fun showWheelView(type:Int) {
        hideKeyboard(etCorpUserPhone)
        val pvOptions = OptionsPickerBuilder(mContext, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                if (type==1){
                    cardType = trade1Items[options1].id
                    tvCardType.text=trade1Items[options1].name
                }
                else {
                    bankType = trade2Items[options1].id
                    tvBankType.text=trade2Items[options1].name
                }

            }
        })
            .setTitleText( if (type==1)"证件类别" else "开户银行")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<String>()
        // The name lists are built in the same order as the TypeName lists, so index options1
        // points to the matching id; for example, picking the third certificate name sets cardType
        // to "04".
        if (type==1) {
            val array1 = ArrayList<String>()
            for (name  in trade1Items){
                array1.add(name.name)
            }
            pvOptions.setPicker(array1)}
        else {
            val array2 = ArrayList<String>()
            for (name  in trade2Items){
                array2.add(name.name)
            }
            pvOptions.setPicker(array2)
        }
        pvOptions.show()
    }

    /**
     * An empty string means "not chosen yet"; verifyInput rejects an empty string for each of the
     * four date fields. cardType and bankType start at "01", so they are never empty.
     */
    var corpStart: String = ""
    var corpEnd: String = ""
    var cardType: String = "01"
    var cardStart: String = ""
    var cardEnd: String = ""
    var bankType: String = "01"

    private var trade1Items: ArrayList<TypeName> = ArrayList()

    private var trade2Items: ArrayList<TypeName> = ArrayList()

    /**
     * Sends the trimmed phone number. The countdown starts only on success, so a failed send
     * leaves tvGetCode untouched apart from the error shown by handleThrowable.
     */
    fun getVerifyCode() {
        HwsjApi.getHuanXunVerifyCode(etPhone.text.toString().trim(), object : RequestCallBack<SimpleData>() {
            override fun onSuccess(entity: SimpleData?, message: String) {
                T.show(mContext, "验证码发送成功", 2)
                time?.start()
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)

            }
        })
    }


    /**
     * Checks the fields in a fixed order and stops at the first empty one, showing its toast and
     * returning false. For example, with a contact name but a blank phone, it reports the phone
     * and checks nothing further. Only emptiness after trimming is tested.
     */
    fun verifyInput(): Boolean {
        if (etUserName.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业联系人", 2)
            return false
        }
        if (etPhone.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入联系号码", 2)
            return false
        }
        if (etCode.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入验证码", 2)
            return false
        }
        if (etName.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业名称", 2)
            return false
        }
        if (etBusinessNumber.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入统一信用代码", 2)
            return false
        }
        if (corpStart.isEmpty()) {
            T.show(mContext, "请选择营业执照起始日期", 2)
            return false
        }
        if (corpEnd.isEmpty()) {
            T.show(mContext, "请选择营业执照截止日期", 2)
            return false
        }
        if (cardStart.isEmpty()) {
            T.show(mContext, "请选择身份证起始日期", 2)
            return false
        }
        if (cardEnd.isEmpty()) {
            T.show(mContext, "请选择身份证截止日期", 2)
            return false
        }
        if (etCorpAddress.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业营业地址", 2)
            return false
        }
        if (etRegAddress.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业注册地址", 2)
            return false
        }
        if (etCorpPhone.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业固定电话", 2)
            return false
        }
        if (etCorpBusiness.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业经营范围", 2)
            return false
        }
        if (etCorpUserName.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业法人姓名", 2)
            return false
        }
        if (etCorpUserPhone.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业法人联系电话", 2)
            return false
        }
        if (etCorpUserNumber.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入企业法人证件号码", 2)
            return false
        }

        if (etBankName.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入银行账号名称", 2)
            return false
        }
        // The bank choice is checked through the tvBankType label rather than bankType, because
        // bankType already holds "01" before any choice.
        if (tvBankType.text.toString().trim().isEmpty()) {
            T.show(mContext, "请选择开户银行", 2)
            return false
        }
        if (tvBankAccount.text.toString().trim().isEmpty()) {
            T.show(mContext, "请输入银行账户", 2)
            return false
        }
        return true
    }

    /**
     * Cancels and drops the countdown before the fragment is destroyed, so it does not keep
     * ticking against tvGetCode afterwards.
     */
    override fun onDestroy() {
        time?.let {
            it.cancle()
            time = null
        }
        super.onDestroy()
    }

}
