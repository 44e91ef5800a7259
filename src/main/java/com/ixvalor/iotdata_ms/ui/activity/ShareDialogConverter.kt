/*
 * Fills in a share dialog for a LiveActivity by attaching a click handler to each share option,
 * mixing ids from two resource classes (R and DurexR). The friends, circle, Weibo, picture and
 * copy-link options go to separate listener classes, each given this converter and the dialog. The
 * QQ and Qzone handlers are inline: they build a Bundle from the activity's live-title field, the
 * current store name, the share URL and the cover URL. They pass that Bundle to
 * activity.shareToQQ. Every inline handler dismisses the dialog after acting.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.tencent.connect.share.QQShare

class ShareDialogConverter(val activity: LiveActivity) : ViewConvertListener {
    /**
     * Read-only alias that returns the same activity passed to the constructor.
     */
    val liveActivity: LiveActivity get() = activity

    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        // The Douyin option is hidden, but a click listener is still attached to it at the end of
        // convertView.
        holder.getView<View>(R.id.tv_share_douyin).visibility = View.GONE
        holder.setOnClickListener(DurexR.id.tv_share_friends, ShareWechatClickListener(this,dialog))
        holder.setOnClickListener(DurexR.id.tv_share_circle, ShareWechatTextClickListener(this,dialog))
        holder.setOnClickListener(DurexR.id.tv_share_weibo, ShareWeiboClickListener(this,dialog))
        holder.setOnClickListener(R.id.tv_share_pic, SharePicClickListener(this,dialog))
        holder.setOnClickListener(R.id.tv_share_url, ShareCopyLinkClickListener(this,dialog))
        holder.setOnClickListener(DurexR.id.tv_share_qq, object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                bundle.putString("title", activity.findViewById<EditText>(R.id.liveTitle).text.toString())
                bundle.putString("summary", Constants.user.current_user_store_role.store_name)
                // A shareSource query parameter is appended to the activity's share URL. The Qzone
                // handler appends the same suffix.
                bundle.putString("targetUrl", activity.shareUrl + "&shareSource=qq")
                bundle.putString("imageUrl", activity.coverUrl)
                bundle.putString("appName", "示例云演示版")
                // The first argument is 0 here and 1 in the Qzone handler. That value, together
                // with the Bundle's format, is how shareToQQ tells the two share targets apart.
                activity.shareToQQ(0,bundle)
                dialog.dismiss()

            }

        })
        holder.setOnClickListener(DurexR.id.tv_share_zone, object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                bundle.putString("title", activity.findViewById<EditText>(R.id.liveTitle).text.toString())
                bundle.putString("summary", Constants.user.current_user_store_role.store_name)
                bundle.putString("targetUrl", activity.shareUrl + "&shareSource=qq")
                // Qzone takes imageUrl as a string list rather than a single string.
                // TextUtils.isEmpty counts null as empty, so the !! only runs on a non-empty cover
                // URL. With no cover, an empty list is sent.
                val strArr = ArrayList<String>()
                if (!TextUtils.isEmpty(activity.coverUrl)) {
                    strArr.add(activity.coverUrl!!)
                }
                bundle.putStringArrayList("imageUrl", strArr)
                activity.shareToQQ(1,bundle)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(R.id.tv_share_douyin, object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only shows a fixed toast and closes the dialog; nothing is shared on this path.
                CommonUtils.showToast("只支持分享短视频到抖音")
                dialog.dismiss()
            }
        })
    }
}
