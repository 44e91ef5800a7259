/*
 * Sets up the video share dialog: it decides whether the Douyin entry shows and attaches one click
 * listener to each share entry. It acts as the ShareDialogHost for those listeners, supplying the
 * constructor's activity and shareUrl_t as the values they read. The listeners are built anew on
 * each convertView call, so none carries state from an earlier dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder

/**
 * isAdd hides the Douyin entry; the other share entries are always shown.
 */
internal class ShareConvertListener(override val activity: VideoActivity, val isAdd: Boolean, val shareUrl_t: String) : ViewConvertListener,
    ShareDialogHost {
    /**
     * Exposes the constructor's shareUrl_t under the name the listeners read.
     */
    override val shareUrl: String get() = shareUrl_t

    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        // Both branches set visibility, so the entry's state follows isAdd alone, whatever it was
        // before.
        if (isAdd) {
            holder.getView<View>(R.id.tv_share_douyin).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.tv_share_douyin).visibility = View.VISIBLE
        }
        // Each listener gets this object and the dialog, so it can reach activity and shareUrl_t
        // and dismiss the dialog.
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_friends, WeixinMiniShareListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_circle, WeixinShareListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_weibo, WeiboShareListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_pic, PicShareListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_url, CopyLinkListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_qq, QqShareListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_zone, QqArticleShareListener(this, dialog))
        // The listener is attached even when the entry is GONE, and it can fire only when isAdd is
        // false.
        holder.setOnClickListener(R.id.tv_share_douyin, DouyinShareListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_wework, WeworkShareListener(this, dialog))

    }
}
