/*
 * Shows WidgetSub entries in the same bottom sheet layout as the store list. onCreate wires an
 * adapter that shows each entry's title, its validity range and a round image, then writes the
 * entry count into the title. The close icon dismisses the sheet, and the height is capped at 70%
 * of the screen.
 */
package com.ixvalor.iotdata_ms.ui.dialog.widget

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WidgetSub
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadCircle
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.widget_bottom_popup.view.*

class SubBottomPopup(val c: Context, private val list: ArrayList<WidgetSub>) :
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
        tvTitle.text = "全部预约（${list.size}）"
        ivClose.click {
            dismiss()
        }
    }

    override fun getMaxHeight() = (XPopupUtils.getScreenHeight(context) * .7f).toInt()

    override fun getImplLayoutId(): Int {
        return R.layout.widget_bottom_popup
    }

    inner class StoreAdapter(val c: Context) :
        BaseQuickAdapter<WidgetSub, BaseViewHolder>(R.layout.item_sub_popup) {
        override fun convert(helper: BaseViewHolder, item: WidgetSub?) {
            // The info line keeps only the first ten characters of startDate and of endDate, so
            // each string must be at least ten characters long for substring to succeed.
            helper.setText(R.id.tvTitle, item!!.title)
                .setText(R.id.tvInfo, "有效时间：${item.startDate.substring(0, 10)}-${item.endDate.substring(0, 10)}")
            val view = helper.getView<ImageView>(R.id.ivImage)
            view.loadCircle(item.img)
        }
    }
}
