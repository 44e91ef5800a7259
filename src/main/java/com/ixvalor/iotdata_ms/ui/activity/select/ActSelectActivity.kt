/*
 * Lets the user review a list of WidgetAct entries, toggle their checked state and send the whole
 * list back to the caller. The list arrives as a serializable "ids" extra and is shown through
 * ActAdapter. It grows when an AddWidgetAct event is posted on EventBus, for example from the
 * OneFragmentActivity screen opened by the title bar's right button. Submitting returns every
 * entry, checked or not, with result code 5001. The activity registers with EventBus in initView
 * and unregisters in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WidgetAct
import com.ixvalor.iotdata_ms.pojo.event.AddWidgetAct
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_act_select.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActSelectActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_act_select
    private var acts = ArrayList<WidgetAct>()

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addAct(event: AddWidgetAct) {
        // Entries added by event start unchecked.
        acts.add(WidgetAct(event.act, false))
        actAdapter.notifyDataSetChanged()
    }

    private lateinit var actAdapter: ActAdapter
    override fun initContent() {
        super.initContent()
        // This replaces the initial empty list; the cast is unchecked and relies on start passing
        // an ArrayList<WidgetAct>.
        acts = intent.extras!!.getSerializable("ids") as ArrayList<WidgetAct>
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                OneFragmentActivity.start(this@ActSelectActivity, 4)
            }
        })
        btnSubmit.click {
            val intent = Intent().apply {
                putExtra("ids", acts)
            }
            // The result code is 5001 rather than RESULT_OK, so the caller must test for 5001
            // against the 5000 request code used by start.
            setResult(5001, intent)
            finish()
        }

        actAdapter = ActAdapter(this)
        recyclerView.vertical()
        recyclerView.divider(color(R.color.transparent), 30)
        recyclerView.adapter = actAdapter
        actAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as WidgetAct).apply {
                // This flips the stored item's flag, and the full refresh then redraws every row.
                this.isCheck = !this.isCheck
            }
            adapter.notifyDataSetChanged()
        }
        actAdapter.setNewData(acts)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun start(c: Activity, ids: ArrayList<WidgetAct>) {
            c.startActivityForResult(
                Intent(c, ActSelectActivity::class.java).apply {
                    putExtra("ids", ids)
                }, 5000
            )
        }
    }

    class ActAdapter(val c: Context) :
        BaseQuickAdapter<WidgetAct, BaseViewHolder>(R.layout.item_widget_act) {
        override fun convert(helper: BaseViewHolder, item: WidgetAct?) {
            val cbCheck = helper.getView<CheckBox>(com.ixvalor.iotdata_durex.R.id.cbCheck)
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item!!.title)
            // The checkbox is set on every bind so a recycled row never keeps the previous item's
            // state.
            cbCheck.isChecked = item.isCheck
        }

    }
}
