/*
 * Handles the add-share option of the inner share dialog. When the current user's id matches the
 * content's userid, or the content's transfer_type is not 1, it opens GoodsTicketsActivity for a
 * result, passing the content id and type "image_text". Otherwise it shows a toast, and in both
 * cases it dismisses the dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.widget.T

internal class AddShareClickListener(private val owner: InnerShareDialogConvertListener, private val dialog: BaseDialog):
    View.OnClickListener {
    override fun onClick(v: View) {
        // textInfo!! throws if the activity has no content loaded when this is clicked.
        if(Constants.user.id==owner.activity.textInfo!!.userid.toInt() || owner.activity.textInfo!!.transfer_type!=1){
            val intent = Intent(owner.activity, GoodsTicketsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("id", owner.activity.textInfo!!.id.toInt())
            bundle.putString("type","image_text")
            intent.putExtras(bundle)
            owner.activity.startActivityForResult(intent,1000)
        }else
            T.show(owner.activity,"该内容不可被加券加商品转发",2)
        dialog.dismiss()
    }
}
