/*
 * Lets the user set up one notification entry (a channel, an official account when the channel is
 * wechat, and a list of notifiers), all held in the shared info object. The caller passes info as
 * JSON plus an isAdd flag. In edit mode the JSON is parsed into info and its fields fill the
 * screen. The channel and account pickers write into info and clear the notifiers. Users are
 * chosen in a follow-up activity and merged back in onActivityResult. Save returns info as JSON,
 * and accounts load asynchronously through getData.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.NotifyInfo
import com.ixvalor.iotdata_ms.pojo.OfficialAccount
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.noober.background.view.BLTextView

class MaterialNotifyActivity : BaseActivity() {
    /**
     * Picker index maps to channel_name in the channel handler: 0 is wechat, 1 is app, 2 is email.
     * Reordering this list requires changing that when block too.
     */
    val channels = arrayListOf("公众号消息","APP","邮件")
    /**
     * Filled only by getData's success callback, so it stays empty until the request returns, and
     * the account picker does nothing before then.
     */
    val accounts = arrayListOf<OfficialAccount>()
    /**
     * Shared by every handler below; in add mode it starts as a default NotifyInfo, in edit mode
     * it is replaced by the parsed extra.
     */
    var info = NotifyInfo()
    var isAdd = true

    override val contentViewLayout: Int get() {
        return R.layout.activity_material_notify
    }

    override fun initContent() {
        super.initContent()

        isAdd = intent.getBooleanExtra("isAdd",true)

        if (!isAdd){
            // Edit mode only: prefills the user count and account name from the parsed entry
            // before the listeners are attached.
            info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"),NotifyInfo::class.java)
            findViewById<TextView>(R.id.tvUser).text = "已选(${info.notifiers.size})"
            findViewById<TextView>(R.id.tvAccount).text = info.account_name
        }

        // Any channel choice clears the notifiers, because the chosen users belong to a specific
        // channel; only index 0 shows the account row.
        findViewById<TextView>(R.id.tvChannel).click {  view ->
            val pvOptions:OnOptionsSelectListener = OnOptionsSelectListener{ options1, _, _, _ ->
                findViewById<TextView>(R.id.tvChannel).text = channels[options1]

                when (options1) {
                    0 -> {
                        info.channel_name = "wechat"
                        findViewById<LinearLayout>(R.id.lyAccount).visibility = View.VISIBLE
                        info.notifiers.clear()
                        findViewById<TextView>(R.id.tvUser).text = "已选(${info.notifiers.size})"
                    }
                    1 -> {
                        info.channel_name = "app"
                        findViewById<LinearLayout>(R.id.lyAccount).visibility = View.GONE
                        info.notifiers.clear()
                        findViewById<TextView>(R.id.tvUser).text = "已选(${info.notifiers.size})"
                    }
                    2 -> {
                        info.channel_name = "email"
                        findViewById<LinearLayout>(R.id.lyAccount).visibility = View.GONE
                        info.notifiers.clear()
                        findViewById<TextView>(R.id.tvUser).text = "已选(${info.notifiers.size})"
                    }
                }

            }
            val pvOptionsBuilder = OptionsPickerBuilder(this,pvOptions)
            val pvOption = pvOptionsBuilder.setTitleText("选择通知渠道")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).build<String>()

            pvOption.setPicker(channels)
            pvOption.show()
        }

        // Returns silently while accounts is still empty, for example before getData's response
        // arrives.
        findViewById<LinearLayout>(R.id.lyAccount).click { view ->

            if (accounts.isEmpty()){

                return@click
            }

            // options1 indexes accounts directly, which works because setPicker below receives
            // accounts.map name in the same order.
            val pvOptions:OnOptionsSelectListener = OnOptionsSelectListener{ options1, _, _, _ ->
                findViewById<TextView>(R.id.tvAccount).text = accounts[options1].name
                info.account_name = accounts[options1].name
                // The account ID becomes channel_app_id, which the user-row handler checks before
                // opening fan selection.
                info.channel_app_id = accounts[options1].ID
                info.channel_id = accounts[options1].authorizer_appid
                // Changing the account also invalidates the previously chosen notifiers.
                info.notifiers.clear()
                findViewById<TextView>(R.id.tvUser).text = "已选(${info.notifiers.size})"
            }
            val pvOptionsBuilder = OptionsPickerBuilder(this,pvOptions)
            val pvOption = pvOptionsBuilder.setTitleText("选择账号")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).build<String>()

            pvOption.setPicker(accounts.map { it.name })
            pvOption.show()
        }

        // Wechat opens fan selection for the chosen account; every other channel value opens the
        // generic user selection. Both receive info as JSON.
        findViewById<TextView>(R.id.tvUser).click {
            if (info.channel_name == "wechat"){
                // A channel_app_id below 1 is treated as no account chosen yet.
                if (info.channel_app_id < 1){
                    T.show(this,"请先选择账号",2)
                    return@click
                }

                SelectNotifyFansActivity.start(this,CommonUtils.getJsonStr(info))
            }else{
                SelectNotifyUserActivity.start(this,CommonUtils.getJsonStr(info))
            }


        }

        // In edit mode this returns result code 3333 with an empty intent; in add mode it just
        // finishes without setting a result.
        findViewById<BLTextView>(R.id.btnDel).click {
            if (!isAdd){
                val data = Intent()
                setResult(3333,data)
            }
            finish()
        }

        findViewById<BLTextView>(R.id.btnSave).click {
            // Saving requires at least one notifier; an empty list shows a toast and keeps the
            // screen open.
            if (info.notifiers.size < 1){
                T.show(this,"请选择用户",2)
                return@click
            }
            val data = Intent()
            data.putExtra("isAdd",isAdd)
            // The whole info object goes back as JSON together with isAdd, under result code 2222.
            data.putExtra("info",CommonUtils.getJsonStr(info))
            setResult(2222,data)
            finish()
        }

        // Starts loading accounts after all listeners are attached; the picker handler reads the
        // list whenever it is clicked.
        getData()

        if (isAdd){
            findViewById<TextView>(R.id.tvChannel).text = "公众号消息"
        }else{
            // Any channel_name other than email or app, including an unset one, is shown as the
            // wechat channel with the account row visible.
            when(info.channel_name){
                "email" -> {
                    findViewById<TextView>(R.id.tvChannel).text = "邮箱"
                    findViewById<LinearLayout>(R.id.lyAccount).visibility = View.GONE
                    findViewById<TextView>(R.id.tvUser).text = "已选${info.notifiers.size}位"
                }
                "app" -> {
                    findViewById<TextView>(R.id.tvChannel).text = "APP"
                    findViewById<LinearLayout>(R.id.lyAccount).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAccount).text = "选择账号"
                    findViewById<TextView>(R.id.tvUser).text = "已选${info.notifiers.size}位"
                }
                else -> {
                    findViewById<TextView>(R.id.tvChannel).text = "公众号消息"
                    findViewById<LinearLayout>(R.id.lyAccount).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvUser).text = "已选${info.notifiers.size}位"
                }
            }
        }


    }

    fun getData(){
        // Requests only page 1 with a page size of 100, passing an empty string as the first
        // argument; accounts beyond that page never load.
        HwsjApi.getOfficialAccounts("",1,100,object : RequestCallBack<List<OfficialAccount>>(){
            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@MaterialNotifyActivity,false)
            }

            override fun onSuccess(entity: List<OfficialAccount>?, message: String) {
                entity?.run {
                    if (isNotEmpty()){
                        // Appends to the list; initContent calls getData once, so entries are not
                        // duplicated.
                        accounts.addAll(this)
                    }
                }
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, such as when the child screen closes without a result, leaves info
        // unchanged.
        data?.run {
            if (requestCode == 1111 || requestCode == 2222){
                val notifyInfo = CommonUtils.getObjectFromStr(getStringExtra("info"),NotifyInfo::class.java)
                info.notifiers.clear()
                // Only the notifiers are taken from the returned JSON; channel and account fields
                // of info stay as chosen here.
                info.notifiers.addAll(notifyInfo.notifiers)
                findViewById<TextView>(R.id.tvUser).text = "已选(${info.notifiers.size})"
            }
        }

    }

    companion object{
        /**
         * Opens this screen for a result with request code 44; info must be a NotifyInfo JSON
         * string whenever isAdd is false.
         */
        fun start(c:Activity,info:String,isAdd:Boolean){
            c.startActivityForResult(Intent(c,MaterialNotifyActivity::class.java)
                .putExtra("info",info)
                .putExtra("isAdd",isAdd),44)
        }
    }
}
