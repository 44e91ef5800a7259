package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder

/**
 * isAdd hides the Douyin entry; the other share entries are always shown.
 */
internal class ShareDialogConvertListener(val activity: VideoActivity, val isAdd: Boolean, val shareUrl_t: String) : ViewConvertListener {

    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        if (isAdd) {
            holder.getView<View>(R.id.tv_share_douyin).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.tv_share_douyin).visibility = View.VISIBLE
        }
        // Each listener gets this object and the dialog, so it can reach activity and shareUrl_t
        // and dismiss the dialog.
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_friends, ShareFriendsClickListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_circle, ShareCircleClickListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_weibo, ShareWeiboClickListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_pic, SharePicClickListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_url, ShareUrlClickListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_qq, ShareQqClickListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_zone, ShareZoneClickListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_douyin, ShareDouyinClickListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_wework, ShareWeworkClickListener(this, dialog))

    }
}
