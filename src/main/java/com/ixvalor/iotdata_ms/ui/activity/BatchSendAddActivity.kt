/*
 * Creates a batch send task from a form: the user enters a name, picks groups and content on other
 * screens, and chooses a message type and send timing. Picker listeners and activity results write
 * into this activity's mutable fields, which verifyInput checks and addBatchSend reads when the
 * title bar's right action is tapped. On success an AddSendTask event is posted on the default
 * EventBus and the screen finishes.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ShareInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.event.AddSendTask
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage
import kotlinx.android.synthetic.main.activity_batch_send_add.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

class BatchSendAddActivity : BaseActivity() {

    override val contentViewLayout: Int get() {
        return R.layout.activity_batch_send_add
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, BatchSendAddActivity::class.java))
        }
    }

    /**
     * Stays null until the content screen returns a result; verifyInput requires it only when
     * msgType is "inner", but addBatchSend passes it for every type.
     */
    var shareInfo: ShareInfo? = null
    val typeList = arrayListOf("私域内容库", "自定义文字", "外部链接")
    /**
     * Either "now" or "setting", set by the radio group; switching back to "now" hides the time
     * row but leaves startTime as it was.
     */
    var sendType: String = "now"
    var startTime = ""
    /**
     * Empty until a type is picked, and verifyInput rejects a blank value, so submitting is
     * blocked until the type picker has been used.
     */
    var msgType = ""
    /**
     * Selected group ids; each group-screen result replaces the whole list, and the current list
     * is passed to SelectGroupActivity when it is opened.
     */
    val groupList = arrayListOf<Int>()

    override fun initView() {
        super.initView()
    }

    override fun initContent() {
        super.initContent()
        rgSendType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbTypeAppoint -> {
                    sendType = "setting"
                    lyTime.visibility = View.VISIBLE
                    //设置默认值：当前时间的10分钟后
                    val calendar2 = Calendar.getInstance()
                    calendar2.add(Calendar.MINUTE, 10)
                    startTime = CommonUtils.formatDate(calendar2.time)
                    tvTime.text = startTime
                }
                R.id.rbTypeNow -> {
                    sendType = "now"
                    lyTime.visibility = View.GONE
                }
            }
        }
        tvTime.click {
            // The picker allows times from the moment it opens up to three years ahead.
            val endDate = Calendar.getInstance()
            //最大时间 未来3年
            endDate.add(Calendar.YEAR, 3)
            val startDate = Calendar.getInstance()

            val pvTime =
                TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    if (date.before(Date())) {
                        startTime = CommonUtils.getNow()
                        T.show(this, "执行时间不能早于当前时间", 2)
                    } else {
                        startTime = CommonUtils.formatDate(date)
                    }
                    tvTime.text = startTime
                })
                    .setType(booleanArrayOf(true, true, true, true, true, true))
                    .setTitleText("执行时间")
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .build()
            // The picker always opens on the current time, not on the previously chosen startTime.
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
        }
        tvType.click {
            val pvOptions =
                OptionsPickerBuilder(this,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        tvType.text = typeList[options1]
                        // options1 indexes typeList, so positions 0, 1 and 2 map to "inner",
                        // "text" and "linker"; reordering typeList without changing this mapping
                        // would pair labels with the wrong type.
                        when (options1) {
                            0 -> {
                                msgType = "inner"
                                tvContentType.text = "选择内容"
                                ivCover.visibility = View.VISIBLE
                                etContent.visibility = View.GONE
                            }
                            1 -> {
                                msgType = "text"
                                tvContentType.text = "文字内容"
                                ivCover.visibility = View.GONE
                                etContent.visibility = View.VISIBLE
                                etContent.hint = "填写文字内容"
                            }
                            2 -> {
                                msgType = "linker"
                                tvContentType.text = "链接地址"
                                ivCover.visibility = View.GONE
                                etContent.visibility = View.VISIBLE
                                etContent.hint = "填写链接地址"
                            }
                        }
                    })
                    .setTitleText("消息类型")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .build<String>()
            pvOptions.setPicker(typeList)
            pvOptions.show()
        }
        // The request is sent only when every check in verifyInput passes.
        titlebar.setOnRightClickListener {
            if (verifyInput()) {
                addBatchSend()
            }
        }
        tvGroup.click {
            SelectGroupActivity.start(this, groupList)
        }
        ivCover.click {
            // Passes the current content's id, or 0 when nothing has been chosen yet.
            SelectContentActivity.start(this, shareInfo?.id?.toInt() ?: 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only these request and result code pairs are handled; every call still goes on to the
        // superclass.
        if (requestCode == 1111 && resultCode == 2222) {
            groupList.clear()
            // If the extras or the "ids" list are missing, groupList ends up empty and the label
            // shows zero.
            data?.extras?.getIntegerArrayList("ids")?.forEach {
                groupList.add(it)
            }
            tvGroup.text = "关联${groupList.size}个"
        }
        if (requestCode == 2222 && resultCode == 3333) {
            // The selected content arrives as a string extra that is parsed into a ShareInfo, and
            // its cover is then shown on ivCover.
            shareInfo = CommonUtils.getObjectFromStr(
                data?.extras?.getString("shareInfo"),
                ShareInfo::class.java
            )
            ivCover.loadImage(shareInfo?.cover)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    //验证输入
    private fun verifyInput(): Boolean {
        // Checks run in a fixed order and stop at the first failure, each showing one toast: name,
        // at least one group, a message type, then content that depends on the type.
        val name = etName.text.trim()
        if (name.isBlank()) {
            T.show(this, "请输入任务名称", 2)
            return false
        }
        if (groupList.size < 1) {
            T.show(this, "请选择群发群", 2)
            return false
        }
        if (msgType.isBlank()) {
            T.show(this, "请选择消息类型", 2)
            return false
        }
        // For "inner" the text field is hidden and ignored, so only shareInfo is checked; for the
        // text and link types the trimmed field must not be blank.
        if (msgType == "inner") {
            if (shareInfo == null) {
                T.show(this, "请选择消息内容", 2)
                return false
            }
        } else {
            val content = etContent.text.trim()
            if (content.isBlank()) {
                T.show(this, "请输入消息内容", 2)
                return false
            }
        }
        return true
    }

    private fun addBatchSend() {
        // Sends the trimmed name and content along with the current state fields; the content is
        // sent for "inner" as well, where the hidden field may still hold earlier text.
        HwsjApi.addBatchSend(
            etName.text.trim().toString(),
            msgType,
            etContent.text.trim().toString(),
            sendType,
            startTime,
            groupList,
            shareInfo,
            object : RequestCallBack<SimpleData>() {
                // The progress dialog is shown when the request starts and hidden on both the
                // success and the error path.
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onSuccess(entity: SimpleData?, message: String) {
                    hideProgressDialog()
                    // Posted before finish so that subscribers learn a task was created.
                    EventBus.getDefault().post(AddSendTask())
                    T.show(this@BatchSendAddActivity, "创建成功", 2)
                    finish()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    // Errors go to handleThrowable with this activity, and the screen stays open
                    // with its input intact, so the user can submit again.
                    exception.handleThrowable(this@BatchSendAddActivity)
                }
            })
    }

}
