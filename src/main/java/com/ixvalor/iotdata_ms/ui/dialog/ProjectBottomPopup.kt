/*
 * Shows the given ScriptProject list in a bottom sheet and lets the user pick one project by id.
 * Tapping a row stores that item's project_id and project_name in mSelectId and mSelectName, and
 * checkSelect then re-marks the isCheck flags so the rows show the choice. Submit passes the
 * stored id and name to confirmListener and dismisses, but only when at least one item is checked;
 * otherwise it shows a toast and stays open.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ScriptProject
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.dialog_bottom_list.view.*

class ProjectBottomPopup(
    val c: Context,
    private val list: MutableList<ScriptProject>,
    var mSelectId: Int = 0,
    var mSelectName: String = ""
) : BottomPopupView(c) {
    private lateinit var mAdapter: ProjectAdapter
    var confirmListener: ((Int,String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        tvTitle.text = "请选择项目"
        mAdapter = ProjectAdapter(c)
        recyclerView.vertical()
        recyclerView.divider(size = 0)
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(list)
        // Position indexes the adapter's own data list, which setNewData filled from the list
        // passed in.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ScriptProject
            mSelectId = item.project_id
            mSelectName = item.project_name

            checkSelect()
        }
        ivClose.click {
            dismiss()
        }
        tvSubmit.click {
            // Validation reads the isCheck flags, not mSelectId, and onCreate never calls
            // checkSelect. So a preset mSelectId with no checked item still shows the toast.
            val collect = mAdapter.data.filter { it.isCheck }
            if(collect.isEmpty()){
                T.show(c,"请选择项目",2)
            }else{
                confirmListener?.invoke(mSelectId,mSelectName)
                dismiss()
            }
        }
    }

    // Clears every flag, then sets it on each item whose project_id equals mSelectId. With ids 3,
    // 5 and 7 and mSelectId 5, only the middle row ends up checked. Duplicate ids would all be
    // checked. The full refresh is needed so every visible row redraws its mark.
    fun checkSelect() {
        mAdapter.data.forEach {
            it.isCheck = false
            if (it.project_id == mSelectId) {
                it.isCheck = true
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun getMaxHeight(): Int {
        // For example, a 2000 px tall screen caps the sheet at 1400 px.
        return (XPopupUtils.getScreenHeight(context) * 0.7f).toInt()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_list

    inner class ProjectAdapter(val c: Context) :
        BaseQuickAdapter<ScriptProject, BaseViewHolder>(R.layout.item_right_check) {

        /**
         * Each row's check mark only mirrors isCheck, so a new selection appears only after
         * checkSelect updates the flags and refreshes.
         */
        override fun convert(helper: BaseViewHolder, item: ScriptProject?) {
            val tv = helper.getView<CheckedTextView>(R.id.tvTitle)
            tv.text = item!!.project_name
            tv.isChecked = item.isCheck
        }
    }


}
