/*
 * Collects an account holder name, an account number, a bank and a personal or corporate choice,
 * checks them, and sends them to the server to bind a bank card. initView fills trade2Items with
 * the bank list, and the bank picker writes the chosen entry's id into bankType and its name into
 * tvBankName. The submit button reads bankType together with the text fields. On success it posts
 * an AddBankCard event on the EventBus and closes the screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.TypeName
import com.ixvalor.iotdata_ms.pojo.event.AddBankCard
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.StaticListUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_bind_card.*
import org.greenrobot.eventbus.EventBus

class BindCardActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_bind_card

    /**
     * Defaults to "01", so a submission made without opening the picker still sends that id.
     */
    var bankType = "01"
    private var trade2Items = ArrayList<TypeName>()

    /**
     * Checks the name first and then the account number, showing a toast for the first empty one
     * and returning false; text made only of spaces counts as empty.
     */
    private fun verifyInput(): Boolean {
        val name = etName.text.toString()
        if (name.trim().isBlank()) {
            T.show(this, "请输入名称", 2)
            return false
        }

        val bankCard = etBankCard.text.toString()
        if (bankCard.trim().isBlank()) {
            T.show(this, "请输入储蓄卡或对公账号", 2)
            return false
        }
        return true
    }

    override fun initView() {
        super.initView()
        
        trade2Items.addAll(StaticListUtils.getBankList1())

        //选择开户银行
        tvBankName.click {
            hideKeyboard(etName)
            val pvOptions = OptionsPickerBuilder(this@BindCardActivity, OnOptionsSelectListener { options1, _, _, _ ->
                bankType = trade2Items[options1].id
                tvBankName.text = trade2Items[options1].name
            })
                    .setTitleText("开户银行").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20).build<String>()
            // The picker lists names in the same order as trade2Items, so the selected index
            // options1 points at the matching entry there.
            pvOptions.setPicker(trade2Items.map { it.name })
            pvOptions.show()

        }

        btnSubmit.click {
            if (verifyInput()) {

                // The personal radio button gives "P"; any other state sends "C".
                val type = if (rbBankCardP.isChecked) "P" else "C"

                val name = etName.text.toString().trim()

                val bankCard = etBankCard.text.toString()
                // The name and account number are trimmed before sending, and the bank id comes
                // from bankType.
                HwsjApi.postAddBankCard(type, name, bankType, bankCard.trim(), object : RequestCallBack<SimpleData>() {
                    override fun onSuccess(entity: SimpleData?, message: String) {
                        //成功
                        EventBus.getDefault().post(AddBankCard())
                        T.show(this@BindCardActivity, "绑卡成功", 1)
                        finish()
                    }

                    // On failure the screen stays open and keeps what was typed.
                    override fun onError(exception: Throwable) {
                        //失败
                        exception.handleThrowable(this@BindCardActivity)
                    }
                })
            }
        }
    }

    companion object {
        /**
         * No extras are passed; all input comes from this screen.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, BindCardActivity::class.java))

        }
    }
}
