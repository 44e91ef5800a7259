/*
 * Shows a list of WidgetStore entries in a bottom sheet no taller than 70% of the screen. onCreate
 * builds the inner StoreAdapter, attaches it to the vertical recycler view with dividers, hands it
 * the constructor list and writes the list size into the title. The close icon dismisses the
 * sheet.
 */
package com.ixvalor.iotdata_ms.ui.dialog.widget

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WidgetStore
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.widget_bottom_popup.view.*

class StoreBottomPopup(val c: Context, private val list: ArrayList<WidgetStore>) :
    BottomPopupView(c) {

    private lateinit var mAdapter: StoreAdapter

    override fun onCreate() {
        super.onCreate()
        tvTitle.text = ""
        mAdapter = StoreAdapter(c)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(list)
        tvTitle.text = "全部门店（${list.size}）"
        ivClose.click {
            dismiss()
        }
    }

    // Caps the sheet at 70% of the screen height: a 2000 px screen gives 1400 px.
    override fun getMaxHeight() = (XPopupUtils.getScreenHeight(context) * .7f).toInt()

    override fun getImplLayoutId(): Int {
        return R.layout.widget_bottom_popup
    }

    inner class StoreAdapter(val c: Context) :
        BaseQuickAdapter<WidgetStore, BaseViewHolder>(R.layout.item_store_popup) {
        override fun convert(helper: BaseViewHolder, item: WidgetStore?) {
            // The status text depends only on enable: 1 selects the open-for-business label, and
            // any other value selects the closed label.
            helper.setText(R.id.tvTitle, item!!.name)
                .setText(R.id.tvAddress, item.address)
                .setText(R.id.tvStatus, if (item.enable == 1) "正常营业" else "已停业")
        }
    }
}
