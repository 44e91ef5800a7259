/*
 * Wires the watch-live share sheet to its WatchLiveActivity. Quick share resets the activity's
 * shareId and asks for a short link. The relabelled add-share button either calls replaceGoods or
 * refuses with a message. Every button closes the dialog after acting.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T

class ShowShareDialog1ConvertListener(private val activity: WatchLiveActivity) : ViewConvertListener {


    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        val tvShare = holder.getView<TextView>(R.id.tv_add_share)
        tvShare.text = "替换为本店商品分享"
        tvShare.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.spth, 0, 0)

        holder.setOnClickListener(R.id.tv_quick_share,object : View.OnClickListener{
            override fun onClick(view: View) {
                // shareId is written first so the link built next carries it: a shareUrl ending in
                // "?id=7" yields "?id=7&shareId=0".
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })

        holder.setOnClickListener(R.id.tv_add_share,object : View.OnClickListener{
            override fun onClick(view: View) {
                // Refused only when the viewer is not the stream's owner and transfer_type is 1.
                // liveInfo must be non-null, or the !! throws.
                if (Constants.user.id != activity.liveInfo!!.userid && activity.liveInfo!!.transfer_type == 1){
                    T.show(activity,"该内容不可被替换商品转发",2)
                }else{
                    activity.replaceGoods()
                }
                dialog.dismiss()
            }
        })

        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tvClose,object : View.OnClickListener{
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })


    }
}
