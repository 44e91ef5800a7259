/*
 * Sets up the share dialog buttons of a VideoActivity. Quick share asks the activity for a short
 * link with shareId "0". Coupon-and-goods share opens GoodsTicketsActivity for a result, unless
 * the content forbids it. Every button closes the dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T

internal class VideoShareConvertListener(private val activity: VideoActivity) : ViewConvertListener {

    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        holder.setOnClickListener(R.id.tv_quick_share, object : View.OnClickListener {
            override fun onClick(view: View) {
                // The id is stored on the activity before the link is built, so the activity keeps
                // the id that was used.
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(R.id.tv_add_share, object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only users other than the uploader are checked against transfer_type, and the
                // owner may always continue. Example: user id 5, video userid 7 and transfer_type
                // 1 show the toast and stop here.
                if (Constants.user.id != activity.videoInfo!!.userid.toInt()) {
                    if (activity.videoInfo!!.transfer_type == 1) {
                        T.show(activity, "该内容不可被加券加商品转发", 2)
                        dialog.dismiss()
                        return
                    }
                }
                val intent = Intent(activity, GoodsTicketsActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("id", activity.videoInfo!!.id.toInt())
                bundle.putString("type", "video")
                intent.putExtras(bundle)
                // The result comes back to VideoActivity under request code 1000.
                activity.startActivityForResult(intent, 1000)
                dialog.dismiss()
            }
        })

        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tvClose, object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })
    }
}
