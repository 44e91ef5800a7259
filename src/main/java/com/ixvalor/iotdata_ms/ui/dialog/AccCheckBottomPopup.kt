/*
 * Shows a bottom sheet that lists the given VideoAccounts with check marks, lets the user toggle
 * any number of them, and hands the checked ones to confirmListener on submit. Tapping a row flips
 * that item's isCheck flag and redraws the list, so convert always draws the current flag.
 * Submitting filters the adapter data by the same flag.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.VideoAccounts
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.dialog_bottom_list.view.*

class AccCheckBottomPopup(
    val c:Context,
    private val list: ArrayList<VideoAccounts>,
): BottomPopupView(c) {

    // Set by the caller; it is only invoked with a non-empty list of checked accounts.
    var confirmListener: ((List<VideoAccounts>) -> Unit)? = null

    private lateinit var mAdapter:AccountAdapter

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_list
    }

    override fun getMaxHeight(): Int {
        // Caps the sheet at 70% of screen height; for example, a 2000 px screen gives 1400.
        return (XPopupUtils.getScreenHeight(context) * 0.7f).toInt()
    }

    override fun onCreate() {
        super.onCreate()

        tvTitle.text = "请选择账号"

        mAdapter = AccountAdapter(c)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(list)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as VideoAccounts
            // The flag is flipped on the item object itself, and the full refresh makes convert
            // redraw every row's check state.
            item.isCheck = !item.isCheck
            adapter.notifyDataSetChanged()
        }

        ivClose.click {
            dismiss()
        }

        tvSubmit.click {
            // Items that were already checked when passed in count too. With none checked, the
            // sheet stays open and only the prompt is shown.
            val selectList = mAdapter.data.filter { it.isCheck }
            if (selectList.isEmpty()){
                T.show(c,"请选择账号", 2)
            }else{
                confirmListener?.invoke(selectList)
                dismiss()
            }
        }
    }

    inner class AccountAdapter(val c: Context) : BaseQuickAdapter<VideoAccounts, BaseViewHolder>(R.layout.item_right_check){
        override fun convert(helper: BaseViewHolder, item: VideoAccounts?) {
            helper.getView<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle).run {
                text = item!!.nickname
                isChecked = item.isCheck
            }
        }
    }
}
