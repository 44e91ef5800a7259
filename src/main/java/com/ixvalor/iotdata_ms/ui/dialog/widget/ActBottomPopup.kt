/*
 * Shows a bottom sheet listing activity names, titled with their count. onCreate binds the
 * constructor list to the inner adapter, which writes each name into a row. Its height is capped
 * at 70% of the screen, and only the close icon dismisses it.
 */
package com.ixvalor.iotdata_ms.ui.dialog.widget

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.widget_bottom_popup.view.*

class ActBottomPopup(val c: Context, private val list: ArrayList<IdName>) :
    BottomPopupView(c) {

    override fun onCreate() {
        super.onCreate()
        // The title is cleared first and then set again after the adapter is bound.
        tvTitle.text=""
        mAdapter = ActAdapter(c)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(list)

        // For example, three items give the fixed label followed by "（3）".
        tvTitle.text = "全部活动"+"（${list.size}）"

        ivClose.click {
            dismiss()
        }

    }

    private lateinit var mAdapter: ActAdapter

    override fun getMaxHeight(): Int {
        // On a 1000 px screen this caps the sheet at 700 px.
        return (XPopupUtils.getScreenHeight(context) * 0.7f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.widget_bottom_popup
    }

    inner class ActAdapter(val c: Context) :
        BaseQuickAdapter<IdName, BaseViewHolder>(R.layout.item_act_popup) {

        override fun convert(helper: BaseViewHolder, item: IdName?) {
            // item!! throws if the list holds a null element.
            helper.setText(R.id.tvTitle, item!!.name)
        }

    }

}
