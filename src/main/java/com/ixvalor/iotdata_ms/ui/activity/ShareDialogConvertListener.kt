/*
 * Binds the full share dialog's buttons. Platform buttons call activity.share with a Platform
 * value, and the picture and link buttons both pass shareUrl to shortURL. For consult users, the
 * WeChat friends and moments buttons instead open SelectToTransferActivity for a result, passing
 * the content id and type "image_text". Most handlers dismiss the dialog before acting.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils

internal class ShareDialogConvertListener(val activity:ImageTextActivity,val shareUrl:String):ViewConvertListener {
    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
       // Hidden at bind time, so its toast handler runs only if the view is made visible again.
       holder.getView<View>(R.id.tv_share_douyin).visibility = View.GONE

        // Unlike moments, this dismisses the dialog only in the consult branch, and a plain WeChat
        // share leaves it open.
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_friends) {
            if (Constants.user.identity == Constants.IS_CONSULT) {
                dialog.dismiss()
                val intent = Intent(activity, SelectToTransferActivity::class.java)
                intent.putExtra("id", activity.textInfo!!.id.toInt())
                intent.putExtra("type", "image_text")
                // Request code 1100 is kept distinct from the 1000 used by the add-share flow.
                activity.startActivityForResult(intent, 1100)
            } else
                activity.share(Platform.WECHAT)
        }
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_circle){
            dialog.dismiss()
            if(Constants.user.identity==Constants.IS_CONSULT){
                val intent = Intent(activity, SelectToTransferActivity::class.java)
                intent.putExtra("id", activity.textInfo!!.id.toInt())
                intent.putExtra("type","image_text")
                activity.startActivityForResult(intent, 1100)
            }else
                activity.share(Platform.WECHAT_MOMENTS)
        }
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_weibo){
            dialog.dismiss()
            activity.share(Platform.SINA_WEIBO)
        }
        holder.setOnClickListener(R.id.tv_share_pic){
            dialog.dismiss()
            activity.shortURL(shareUrl)
        }
        holder.setOnClickListener(R.id.tv_share_url){
            dialog.dismiss()
            activity.shortURL(shareUrl)
        }
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_qq){
            dialog.dismiss()
            activity.share(Platform.QQ)
        }
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_zone){
            dialog.dismiss()
            activity.share(Platform.QZONE)
        }
        holder.setOnClickListener(R.id.tv_share_douyin){
            "暂不支持抖音分享".showToast()
        }
        holder.setOnClickListener(R.id.tv_share_wework){
            dialog.dismiss()
            activity.share(Platform.WE_WORK)
        }
    }
}

/**
 * File-private extension that shows the receiver string through CommonUtils.showToast.
 */
private fun String.showToast() = CommonUtils.showToast(this)
