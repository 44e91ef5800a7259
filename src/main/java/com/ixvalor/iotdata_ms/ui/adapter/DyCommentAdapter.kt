package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R.id as DurexViewIds
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.R.id as ViewIds
import com.ixvalor.iotdata_ms.pojo.DyCommentBean
import com.ixvalor.iotdata_ms.utils.loadCircle
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.timestamp2Date

class DyCommentAdapter(private val context: Context, val type: Int = 1) : BaseQuickAdapter<DyCommentBean, BaseViewHolder>(R.layout.item_dy_comment) {

    override fun convert(helper: BaseViewHolder, item: DyCommentBean) {
        // type 1 shows the cover image, reply text and reply button. Other types hide them.
        helper.setText(DurexViewIds.tvTitle, item.content)
                .setText(DurexViewIds.tvUserName, item.nickname)
                .setText(DurexViewIds.tvTime, timestamp2Date(item.create_time * 1000))
                .setGone(DurexViewIds.ivImg, type == 1)
                .setGone(ViewIds.tvCommentReply, type == 1)
                .setGone(DurexViewIds.tvReply, type == 1)
                .addOnClickListener(DurexViewIds.tvReply)

        val head = helper.getView<ImageView>(DurexViewIds.ivAvatar)
        head.loadHead(item.avatar, false)
        val iv = helper.getView<ImageView>(DurexViewIds.ivImg)
        // The cover is loaded only when it is visible.
        if(type == 1){
            iv.loadCircle(item.cover_url)
        }
    }
}
