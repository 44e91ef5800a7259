/*
 * Lists the user's bank cards from the server. The add button opens the card binding screen, and
 * an AddBankCard event on the EventBus reloads the list. When opened with type 1, tapping a card
 * returns that card to the caller. Registration in initView is paired with unregistering in
 * onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.BankCardBean
import com.ixvalor.iotdata_ms.pojo.BankCardList
import com.ixvalor.iotdata_ms.pojo.event.AddBankCard
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.StaticListUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_bank_card.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BankCardActivity : BaseActivity() {
    private lateinit var mAdapter: BankAdapter
    /**
     * 1 means picker mode; with any other value, tapping a card does nothing.
     */
    var type = 0
    override val contentViewLayout: Int
        get() = R.layout.activity_bank_card

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        type = intent.getIntExtra("type",0)
        mAdapter = BankAdapter(this)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        btnAddBankCard.click {
            BindCardActivity.start(this@BankCardActivity)
        }
        getData()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bankName = StringBuilder().apply {
                append(StaticListUtils.getBankName(mAdapter.data[position].bankId))
                append("(")
                append(mAdapter.data[position].cardNo. subSequence(mAdapter.data[position].cardNo.length - 4, mAdapter.data[position].cardNo.length))
                append(")")
            }.toString()
            if (type ==1){
                var intent = Intent()
                intent.putExtra("id",mAdapter.data[position].cardId)
                intent.putExtra("bank",bankName)
                // The result code is 2222, not RESULT_OK, and the caller must check for that
                // value.
                setResult(2222,intent)
                finish()
            }
        }


    }

    fun getData(){
        HwsjApi.getBankCardList(object : RequestCallBack<BankCardList>() {
            override fun onStart() {
                super.onStart()
            }
            override fun onSuccess(entity: BankCardList?, message: String) {
                // The add button is made visible after any response, success or error.
                btnAddBankCard.visibility = View.VISIBLE
                // A null or empty list leaves the adapter holding whatever it already showed.
                entity?.bankList?.let { if (!it.isNullOrEmpty()) mAdapter.setNewData(entity.bankList) }


            }

            override fun onError(exception: Throwable) {
                btnAddBankCard.visibility = View.VISIBLE
                exception.handleThrowable(this@BankCardActivity, false)
            }
        })
    }

    /**
     * Delivered on the main thread; it reloads the list after a card is bound elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addBankCard(event:AddBankCard){
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    class BankAdapter(private val c: Context) : BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.item_bank_card) {
        override fun convert(helper: BaseViewHolder, item: BankCardBean) {
            // Rows show the full card number, while the picker result carries only the last four
            // digits.
            helper.setText(R.id.tvBankName, StaticListUtils.getBankName(item.bankId))
                .setText(R.id.tvBankCard, item.cardNo)
        }
    }

    companion object {
        fun start(c : Activity,type:Int){
            // Uses request code 1111; the caller matches that together with result code 2222 to
            // read the "id" and "bank" extras.
            c.startActivityForResult(Intent(c,BankCardActivity::class.java).putExtra("type",type),1111)
        }
    }
}
