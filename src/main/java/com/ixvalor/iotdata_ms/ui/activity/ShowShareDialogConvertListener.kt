/*
 * Wires the full live-stream share sheet to WatchLiveActivity and hands the activity and a share
 * link to separate per-target listener classes through ShareDialogHandler. convertView first gives
 * most targets a generic handler: it resets shareId to "0", requests a short link for
 * activity.shareUrl and closes the dialog. It then registers dedicated listeners on the same ids.
 * The wework button alone builds its payload directly from liveInfo and the constructor's link.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder

class ShowShareDialogConvertListener(override val activity: WatchLiveActivity, private val shareUrl: String) : ViewConvertListener,
    ShareDialogHandler {
    /**
     * Read by the listener classes that receive this handler. It returns the constructor's link, a
     * separate value from the activity.shareUrl used by the generic handlers.
     */
    override val shareUrlT: String get() = shareUrl


    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        // GONE views receive no taps, so the douyin handlers registered below act only if
        // something makes this view visible again.
        holder.getView<View>(R.id.tv_share_douyin).visibility = View.GONE
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_friends, object : View.OnClickListener{
            override fun onClick(view: View) {
                // Every generic handler here takes the same steps: shareId becomes "0" before the
                // link is built, so the requested URL is activity.shareUrl + "&shareId=0".
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_circle, object : View.OnClickListener{
            override fun onClick(view: View) {
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_weibo, object : View.OnClickListener{
            override fun onClick(view: View) {
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(R.id.tv_share_pic, object : View.OnClickListener{
            override fun onClick(view: View) {
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(R.id.tv_share_url, object : View.OnClickListener{
            override fun onClick(view: View) {
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_qq, object : View.OnClickListener{
            override fun onClick(view: View) {
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_zone, object : View.OnClickListener{
            override fun onClick(view: View) {
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(R.id.tv_share_douyin, object : View.OnClickListener{
            override fun onClick(view: View) {
                activity.shareId = "0"
                activity.getShortUrl(activity.shareUrl + "&shareId=" + activity.shareId)
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(R.id.tv_share_wework, object : View.OnClickListener{
            override fun onClick(view: View) {
                // Title, store name and cover all come from liveInfo, and each !! throws if
                // liveInfo is null when the button is tapped.
                val title = activity.liveInfo!!.title
                val storeName = activity.liveInfo!!.storeName
                // Qualified to read the constructor's shareUrl rather than activity.shareUrl. A
                // link "x?id=7" becomes "x?id=7&shareSource=wework", and no shareId is added.
                val url = this@ShowShareDialogConvertListener.shareUrl + "&shareSource=wework"
                val imageUrl = activity.liveInfo!!.cover
                activity.shareToWework(title,storeName,url,imageUrl)
                dialog.dismiss()
            }
        })
        // The dialog opens once the short link is known: the live share targets' own listeners
        // take the buttons that only asked for it again.
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_friends, WechatShareListener(this, dialog))
        // Each listener gets this handler, which gives it activity and shareUrlT, plus the dialog
        // so it can close it. tv_share_wework gets no replacement and keeps its handler from
        // above.
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_circle, WechatStoreShareListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_weibo, LiveWeiboShareListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_pic, SharePicListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_url, LiveCopyLinkListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_qq, LiveQqShareListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_zone, QqImageShareListener(this, dialog))
        holder.setOnClickListener(R.id.tv_share_douyin, DouyinUnsupportedListener(this, dialog))

    }

}
