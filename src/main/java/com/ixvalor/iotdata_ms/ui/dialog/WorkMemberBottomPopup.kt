/*
 * Shows a bottom sheet listing the members working on a script, with their avatars and names.
 * onCreate fills the shared list layout, titles it with the member count, hides its submit button
 * and binds the constructor list to the inner adapter. For each row the adapter checks two ids:
 * Constants.user.id tags the viewer's own row and own_id marks the initiator. The sheet is capped
 * at 70% of the screen height.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.ScriptMember
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.dialog_bottom_list.view.*

class WorkMemberBottomPopup(
    val c: Context,
    val own_id: Int,
    private val list: List<ScriptMember>
) :
    BottomPopupView(c) {

    override fun onCreate() {
        super.onCreate()
        tvTitle.text = list.size.toString() + "人正在协作"
        // mAdapter is lateinit and is only assigned here, so nothing may read it before onCreate
        // runs.
        mAdapter = WorkMemberAdapter(c)
        recyclerView.vertical()
        recyclerView.divider(size = 0)
        recyclerView.adapter = mAdapter
        // An empty list gives a title of "0" and no rows.
        mAdapter.setNewData(list)
        // The shared layout has a submit button, but this sheet only lists members, so the button
        // is hidden.
        tvSubmit.visibility = View.GONE
        ivClose.click {
            dismiss()
        }
    }

    private lateinit var mAdapter: WorkMemberAdapter

    // For example, a 2000 px screen gives 1400 px, and the list scrolls beyond that.
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getScreenHeight(context) * 0.7f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_list
    }

    inner class WorkMemberAdapter(val c: Context) :
        BaseQuickAdapter<ScriptMember, BaseViewHolder>(R.layout.item_work_member) {

        override fun convert(helper: BaseViewHolder, item: ScriptMember) {
            helper.getView<RoundedImageView>(R.id.ivAuthorLogo)
                .loadHead(item.head_image, false, "")

            // Both labels can apply to one row: if own_id equals Constants.user.id, that row gets
            // the self suffix and the initiator label.
            helper.setText(
                R.id.tvName,
                if (Constants.user.id == item.user_id) {
                    "${item.user_name}（我）"
                } else {
                    item.user_name
                }
            )
                .setText(
                    R.id.tvInfo,
                    if (own_id == item.user_id) {
                        "发起人"
                    } else {
                        ""
                    }
                )
        }

    }

}
