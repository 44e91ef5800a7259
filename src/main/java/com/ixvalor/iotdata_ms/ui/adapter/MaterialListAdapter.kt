/*
 * Binds Material items to item_material cells. Each cell's image size comes from the screen width
 * and the item's cover dimensions, and each cell shows a kind label ("图片", "视频", etc.) plus the
 * name, the author and the download count. Images and videos keep the cover's aspect ratio when
 * both cover sizes are known. All other kinds, and covers with a zero size, get a square. Width
 * and height are written on every bind because a recycled holder still carries the previous item's
 * layout params.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.Material
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadCircle
import com.ixvalor.iotdata_ms.utils.loadGif
import com.ixvalor.iotdata_ms.utils.loadHead
import com.luck.picture.lib.tools.ScreenUtils
import com.noober.background.view.BLTextView

class MaterialListAdapter(private val isSearch: Boolean = false, private val c: Context) : BaseQuickAdapter<Material, BaseViewHolder>(R.layout.item_material) {
    override fun convert(helper: BaseViewHolder, item: Material?) {
        val img = helper.getView<ImageView>(R.id.img)
        // item width: half of the available width minus margins
        var draW = if (isSearch) {
            ScreenUtils.getScreenWidth(c) - 30
        } else {
            ScreenUtils.getScreenWidth(c) * 3 / 4 - 30
        }
        // Example with a 1080 px wide screen: not searching gives 1080*3/4-30 = 780, halved to
        // 390; searching gives 1050, halved to 525.
        draW /= 2
        val layoutParams = img.layoutParams
        val statusView = helper.getView<BLTextView>(R.id.item_type)

        // Throws if the item is null.
        when (item!!.format) {
            "bmp", "gif", "jpg", "png", "jpeg" -> {
                // Both sizes must be non-zero; a zero width would make the float ratio infinite or
                // NaN.
                if (item.cover_height != 0 && item.cover_width != 0) {
                    // Example: cover 600 high by 300 wide with draW 390 gives 390*2.0 = 780. toInt
                    // truncates any fraction.
                    val l = (draW * (item.cover_height / item.cover_width.toFloat())).toInt()
                    // A height above the screen height is replaced by half the screen height, and
                    // the aspect ratio is not kept in that case.
                    layoutParams.height = if (l > CommonUtils.getScreenHeightPx(c)) {
                        CommonUtils.getScreenHeightPx(c) / 2
                    } else {
                        l
                    }
                    layoutParams.width = draW
                } else {
                    layoutParams.height = draW
                    layoutParams.width = draW
                }
                // Reassigning the params makes the view apply the new size; only changing the
                // fields of the object is not enough.
                img.layoutParams = layoutParams
                statusView.setText("图片")
                loadCircle(img, item.file_url)
            }
            "avi", "mp4" -> {
                if (item.cover_height != 0 && item.cover_width != 0) {
                    // Unlike images, video heights have no cap, so a very tall cover can give a
                    // cell taller than the screen.
                    val l = (draW * (item.cover_height / item.cover_width.toFloat())).toInt()
                    layoutParams.height = l
                    layoutParams.width = draW
                } else {
                    layoutParams.height = draW
                    layoutParams.width = draW
                }
                img.layoutParams = layoutParams
                loadGif(img, item.cover_gif)
                statusView.setText("视频")
            }
            "rar", "zip", "7z" -> {
                statusView.setText("压缩包")
                layoutParams.height = draW
                layoutParams.width = draW
                img.layoutParams = layoutParams
                loadCircle(img, "", R.mipmap.ty_yasuobao, R.mipmap.ty_yasuobao)
            }
            "mp3", "flac", "wav", "amr", "ogg", "aac", "wma" -> {
                layoutParams.height = draW
                layoutParams.width = draW
                img.layoutParams = layoutParams
                loadCircle(img, "", R.mipmap.ty_yinpin, R.mipmap.ty_yinpin)
                statusView.setText("音频")
            }
            else -> {
                statusView.setText("其他")
                layoutParams.height = draW
                layoutParams.width = draW
                img.layoutParams = layoutParams
                loadCircle(img, "", R.mipmap.ty_wenjianjia, R.mipmap.ty_wenjianjia)
            }
        }
        val headIv = helper.getView<ImageView>(R.id.head_iv)
        headIv.loadHead("", skip = false)
        // The download count is shown after the "下载量：" prefix.
        helper.setText(R.id.label, item.name).setText(R.id.name, item.author_name).setText(R.id.download_count, "下载量：${item.download_cnt}")
    }

}
