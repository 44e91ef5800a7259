/*
 * Lays out template cards in a two-column grid, sizing each image to half the screen width minus a
 * margin and scaling its height by the cover or GIF aspect ratio. Items without a video_url show
 * the cover through loadCircle; items with one show video_gif through loadGif. The status label
 * uses the same video_url test.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.TemplateBean
import com.ixvalor.iotdata_ms.utils.loadCircle
import com.ixvalor.iotdata_ms.utils.loadGif
import com.luck.picture.lib.tools.ScreenUtils

class TemplateAdapter(val c: Context) : BaseQuickAdapter<TemplateBean, BaseViewHolder>(R.layout.item_template) {
    override fun convert(helper: BaseViewHolder, item: TemplateBean) {
        val img = helper.getView<ImageView>(R.id.img)
        // Column width: for a 1080px screen, (1080 - 30) / 2 = 525.
        val w = (ScreenUtils.getScreenWidth(c) - 30) / 2
        val layoutParams = img.layoutParams
        if(item.video_url.isNullOrEmpty()){
            if(item.cover_height != 0 && item.cover_width != 0){
                // Height is w * height / width; for example, a cover 600 high and 400 wide gives
                // 525 * 1.5 = 787, and a missing dimension falls back to a square of w by w.
                layoutParams.height = (w * (item.cover_height.toFloat() / item.cover_width.toFloat())).toInt()
                layoutParams.width = w
            }else{
                layoutParams.height = w
                layoutParams.width = w
            }
            img.layoutParams = layoutParams
            loadCircle(img, item.cover)
        }else{
            if(item.gif_height != 0 && item.gif_width != 0){
                layoutParams.height = (w * (item.gif_height.toFloat() / item.gif_width.toFloat())).toInt()
                layoutParams.width = w
            }else{
                layoutParams.height = w
                layoutParams.width = w
            }
            img.layoutParams = layoutParams
            loadGif(img,item.video_gif)
        }
        helper.setText(R.id.label, item.title)
            .setText(R.id.name, item.creator)
            .setText(R.id.item_status, if (item.video_url.isNullOrEmpty()) "图文" else "视频")
    }
}
