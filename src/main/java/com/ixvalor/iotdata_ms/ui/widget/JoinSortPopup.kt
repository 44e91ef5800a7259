/*
 * Shows a popup list of sort options, one row per entry of R.array.join_sort_labels, each row with
 * an up and a down radio button. onCreate builds the models so that only the first row starts
 * selected in up order. The inner Adapter draws each row's checked state from its model. Checking
 * a button reports the row position, with 0 for up and 1 for down, through mCheckCallBack. Nothing
 * here changes mData after onCreate, so the checked state shown comes only from the models.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.PopupJoinSortModel
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.stringArray
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.impl.PartShadowPopupView
import kotlinx.android.synthetic.main.popup_view_join.view.*

/**
 * 排序选项的弹窗
 */
class JoinSortPopup(c: Context) : PartShadowPopupView(c) {

    var mAdapter: Adapter? = null
    //回调函数，传递（第几项，升序0/降序1）
    var mCheckCallBack: ((Int, Int) -> Unit)? = null
    private val mData = ArrayList<PopupJoinSortModel>()

    override fun getImplLayoutId() = R.layout.popup_view_join

    override fun onCreate() {
        super.onCreate()
        rv.vertical()
        rv.divider()
        mAdapter = Adapter()
        rv.adapter = mAdapter
        context.stringArray(R.array.join_sort_labels).forEach {
            // While mData is still empty, the label gets isSelected true, so only the first label
            // starts selected; all labels get selectedIntex 0.
            if (mData.isEmpty()) mData.add(
                PopupJoinSortModel(
                    label = it,
                    isSelected = true,
                    selectedIntex = 0
                )
            ) else mData.add(
                PopupJoinSortModel(
                    label = it,
                    isSelected = false,
                    selectedIntex = 0
                )
            )
        }
        mAdapter!!.setNewData(mData)
    }

    /**
     * RV适配器：
     */
    inner class Adapter : BaseQuickAdapter<PopupJoinSortModel, BaseViewHolder>(R.layout.item_popup_join) {
        override fun convert(helper: BaseViewHolder, item: PopupJoinSortModel?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.label, item?.label)
            val up = helper.getView<RadioButton>(R.id.up_sort)
            val down = helper.getView<RadioButton>(R.id.down_sort)
            // Row 0 gets near/far wording for its buttons, and every other row gets
            // ascending/descending wording.
            if (helper.layoutPosition == 0) {
                up.text = "近->远"
                down.text = "远->近"
            } else {
                up.text = "升序"
                down.text = "降序"
            }
            // Listeners are cleared before isChecked is set, so restoring a recycled row's state
            // does not fire the callback of the row it showed before.
            up.setOnCheckedChangeListener(null)
            down.setOnCheckedChangeListener(null)
            if (item!!.isSelected) {
                if (item.selectedIntex == 0) {
                    up.isChecked = true
                    down.isChecked = false
                } else {
                    up.isChecked = false
                    down.isChecked = true
                }
            } else {
                up.isChecked = false
                down.isChecked = false
            }
            // Only a change to checked reports. mCheckCallBack must be set before the user taps a
            // button, or the !! throws.
            helper.setOnCheckedChangeListener(R.id.up_sort) { _, isChecked ->
                if (isChecked) mCheckCallBack!!.invoke(helper.layoutPosition, 0)
            }
            helper.setOnCheckedChangeListener(R.id.down_sort) { _, isChecked ->
                if (isChecked) mCheckCallBack!!.invoke(helper.layoutPosition, 1)
            }
        }

    }


}
