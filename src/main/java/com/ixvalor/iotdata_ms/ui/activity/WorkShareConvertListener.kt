/*
 * Binds one work's share dialog to the share calls of the hosting MyWorksActivity. The Wechat,
 * Weibo, QQ and Wework buttons each record the share with activity.addShareNum and a channel tag,
 * call the matching share method with shareUrl tagged by a shareSource parameter, then dismiss.
 * The copy-link and poster entries read activity.shortUrl instead, so it must be loaded before
 * they are tapped. The poster entry opens SharePicFragment, and its callback does the counting and
 * sharing once the user picks a target for the saved picture.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.tencent.connect.share.QQShare

/**
 * 我的作品分享对话框: binds every button of dialog_share for one work. Each share is counted under
 * the work's type and id; Douyin takes only videos.
 */
internal class WorkShareConvertListener(
    private val activity: MyWorksActivity,
    private val textInfo: IntroInfo,
    private val shareUrl: String,
    private val title: String
) : ViewConvertListener {

    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        // textInfo.id is a string. toInt throws NumberFormatException if it is not a whole number,
        // and that happens before any button is bound.
        val id = textInfo.id.toInt()
        holder.setOnClickListener(R.id.tv_share_friends) {
            activity.addShareNum(textInfo.type, id, "weixin")
            // The first argument picks the Wechat target: 0 here and 1 for the circle entry. The
            // poster callback reuses these indices.
            activity.shareToWechat(0, textInfo.title, textInfo.storeName, "$shareUrl&shareSource=weixin", textInfo.cover)
            dialog.dismiss()
        }
        holder.setOnClickListener(R.id.tv_share_circle) {
            activity.addShareNum(textInfo.type, id, "weixin")
            // The circle entry passes this listener's title first and the work's title second,
            // where the friends entry passes the work's title and store name.
            activity.shareToWechat(1, title, textInfo.title, "$shareUrl&shareSource=weixin", textInfo.cover)
            dialog.dismiss()
        }
        holder.setOnClickListener(R.id.tv_share_weibo) {
            activity.addShareNum(textInfo.type, id, "weibo")
            // The image path is null for a link share. The poster callback passes a saved file
            // path here and an empty url instead.
            activity.shareToWeibo(textInfo.title, textInfo.storeName, null, "$shareUrl&shareSource=weibo", textInfo.cover)
            dialog.dismiss()
        }
        holder.setOnClickListener(R.id.tv_share_pic) {
            dialog.dismiss()
            showPoster(id)
        }
        holder.setOnClickListener(R.id.tv_share_url) {
            // The short link is copied, not shareUrl, and this entry records no share count.
            CommonUtils.copyToClipboard(activity, activity.shortUrl)
            T.show(activity, "已复制链接到剪贴板", 2)
            dialog.dismiss()
        }
        holder.setOnClickListener(R.id.tv_share_qq) {
            activity.addShareNum(textInfo.type, id, "qq")
            val bundle = linkBundle()
            bundle.putString("imageUrl", textInfo.cover)
            activity.shareToQQ(0, bundle)
            dialog.dismiss()
        }
        holder.setOnClickListener(R.id.tv_share_zone) {
            activity.addShareNum(textInfo.type, id, "qq")
            val bundle = linkBundle()
            val images = ArrayList<String>()
            // TextUtils.isEmpty also catches a null cover, so a work with no cover sends an empty
            // image list.
            if (!TextUtils.isEmpty(textInfo.cover)) images.add(textInfo.cover)
            bundle.putStringArrayList("imageUrl", images)
            // This is the only call that passes 1 as shareToQQ's first argument.
            activity.shareToQQ(1, bundle)
            dialog.dismiss()
        }
        holder.setOnClickListener(R.id.tv_share_douyin) {
            dialog.dismiss()
            // Only type "video" reaches activity.shareToDouyin, which is given the type, id and
            // url. Other types only get a toast.
            if (textInfo.type == "video") {
                activity.shareToDouyin(textInfo.type, id, textInfo.url)
            } else {
                T.show(activity, "只支持分享短视频到抖音", 2)
            }
        }
        holder.setOnClickListener(R.id.tv_share_wework) {
            activity.addShareNum(textInfo.type, id, "wework")
            activity.shareToWework(textInfo.title, textInfo.storeName, "$shareUrl&shareSource=wework", textInfo.cover)
            dialog.dismiss()
        }
    }

    /**
     * A new Bundle is built on each call, so the QQ entry can store "imageUrl" as a string and the
     * zone entry can store it as a list without affecting each other.
     */
    private fun linkBundle() = Bundle().apply {
        putInt("req_type", 1)
        putString("title", textInfo.title)
        putString("summary", textInfo.storeName)
        putString("targetUrl", "$shareUrl&shareSource=qq")
    }

    /** The poster carries shortUrl; its buttons send the saved picture on. */
    private fun showPoster(id: Int) {
        val bundle = Bundle()
        bundle.putString("userName", textInfo.username)
        bundle.putString("imgUrl", textInfo.cover)
        bundle.putString("content", textInfo.title)
        bundle.putString("storeName", textInfo.storeName)
        bundle.putString("url", activity.shortUrl)
        bundle.putString("headerUrl", textInfo.head_image)
        bundle.putString("type", textInfo.type)
        bundle.putString("id", textInfo.id)
        // The poster always carries shareId "0", the raw string id and the short link.
        bundle.putString("shareId", "0")
        val fragment = SharePicFragment.init(bundle)
        fragment.setOnSharePic(object : SharePicFragment.OnSharePic {
            override fun onShare(type: Int, path: String) {
                // Types 1 and 2 go to Wechat with index type − 1, so 2 gives sharePicToWechat(1,
                // path). Type 3 goes to Weibo with the picture path. Types 4 and 5 send an image
                // share to QQ, and 5 adds the Qzone auto-open flag. Any other value does nothing.
                when (type) {
                    1, 2 -> {
                        activity.addShareNum(textInfo.type, id, "weixin")
                        activity.sharePicToWechat(type - 1, path)
                    }
                    3 -> {
                        activity.addShareNum(textInfo.type, id, "weibo")
                        activity.shareToWeibo(textInfo.title, "", path, "", textInfo.cover)
                    }
                    4, 5 -> {
                        activity.addShareNum(textInfo.type, id, "qq")
                        val params = Bundle()
                        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                        params.putString("imageLocalUrl", path)
                        if (type == 5) params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                        activity.shareToQQ(0, params)
                    }
                }
            }
        })
        fragment.show(activity.supportFragmentManager, "pic")
    }
}
