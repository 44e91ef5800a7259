/*
 * Binds one IntroInfo to a card in a two-column grid. The image width is half the screen width
 * after 30 px are taken off. The height follows the media's width-to-height ratio and falls back
 * to a square when a dimension is missing or "0". The item type decides the cover loader, the
 * corner icon and the icon on the count. Work items, meaning anything that is not a live stream,
 * also get a status badge, a blocking overlay and an optional checkbox that the isCheckAble flag
 * controls.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadGif
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadImage
import com.luck.picture.lib.tools.ScreenUtils

class IntroVideoListAdapter(private val c: Context) : BaseQuickAdapter<IntroInfo, BaseViewHolder>(R.layout.item_intro) {

    /**
     * Read on every bind, so a change shows only after the rows are bound again; it only applies
     * to items that are not live streams.
     */
    var isCheckAble: Boolean = false


    override fun convert(helper: BaseViewHolder, item: IntroInfo?) {
        val imageView = helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.img)
        // For example, a screen 1080 px wide gives (1080 - 30) / 2 = 525 px.
        val itemWidth = (ScreenUtils.getScreenWidth(c) - 30) / 2
        val layoutParams = imageView.layoutParams

        val likeTv = helper.getView<TextView>(R.id.like_count)
        val liveStatusIv = helper.getView<ImageView>(R.id.item_status)
        val likeDrawable = c.resources.getDrawable(R.mipmap.intro_like_normal)
        val watchDrawable = c.resources.getDrawable(R.mipmap.pp_huo)
        likeTv.visibility = View.VISIBLE

        val workStatusIv = helper.getView<ImageView>(R.id.work_status)
        val cbWork = helper.getView<CheckBox>(R.id.cbWork)
        val viewCannot = helper.getView<View>(R.id.viewCannot)

        // Throws NullPointerException if a null item reaches this point.
        item!!

        if (item.type != "live_stream") {
            when (item.status) {
                // Status 50, 1 and 0 each show their own badge and the viewCannot overlay; -1 and
                // 99 hide both.
                50 -> {
                    workStatusIv.visibility = View.VISIBLE
                    workStatusIv.background = c.resources.getDrawable(R.mipmap.yixiajia)

                    viewCannot.visibility = View.VISIBLE
                }
                1 -> {
                    workStatusIv.visibility = View.VISIBLE
                    workStatusIv.background = c.resources.getDrawable(R.mipmap.shenhezhong)

                    viewCannot.visibility = View.VISIBLE
                }
                -1, 99 -> {
                    workStatusIv.visibility = View.GONE
                    viewCannot.visibility = View.GONE
                }
                0 -> {
                    workStatusIv.visibility = View.VISIBLE
                    workStatusIv.background = c.resources.getDrawable(R.mipmap.yituigao)

                    viewCannot.visibility = View.VISIBLE
                }
            }

            // Setting a listener makes the overlay clickable, so taps are taken by the overlay
            // instead of reaching the views beneath it.
            viewCannot.setOnClickListener { }

            if (isCheckAble) {
                cbWork.visibility = View.VISIBLE
            } else {
                cbWork.visibility = View.GONE
            }

            // Set on each bind because the holder is reused and would otherwise keep the previous
            // item's check state.
            cbWork.isChecked = item.isCheck
        } else {
            // Live streams never show a badge, an overlay or a checkbox.
            workStatusIv.visibility = View.GONE
            viewCannot.visibility = View.GONE
            cbWork.visibility = View.GONE
        }

        when (item.type) {
            "video" -> {
                val gif_height = item.gif_height
                val gif_width = item.gif_width
                // A height of "0", a missing height, a width of "0" or a missing width all give a
                // square of itemWidth. Otherwise the height is itemWidth × h / w; for example, 525
                // × 960 / 540 ≈ 933.3, which becomes 933.
                if (gif_height == "0") {
                    layoutParams.height = itemWidth
                    layoutParams.width = itemWidth
                } else if (gif_height.isNullOrEmpty() || gif_width == "0") {
                    layoutParams.height = itemWidth
                    layoutParams.width = itemWidth
                } else if (gif_width.isNullOrEmpty()) {
                    layoutParams.height = itemWidth
                    layoutParams.width = itemWidth
                } else {
                    var itemHeight = itemWidth * (gif_height.toFloat() / gif_width.toFloat())
                    layoutParams.height = itemHeight.toInt()
                    layoutParams.width = itemWidth
                }
                imageView.layoutParams = layoutParams
                imageView.loadGif(item.cover_gif)
                liveStatusIv.setImageResource(R.mipmap.pp_bofang)
                liveStatusIv.visibility = View.VISIBLE
                likeTv.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null)
            }
            "image_text", "live_stream" -> {

                // Image-text and live items use the cover size; a "0" in either dimension gives a
                // square.
                if (item.cover_height == "0" || item.cover_width == "0") {
                    layoutParams.height = itemWidth
                    layoutParams.width = itemWidth
                } else {
                    var itemHeight = (itemWidth * (item.cover_height.toFloat() / item.cover_width.toFloat())).toInt()
                    // Tall covers are capped. For example, 525 × 2000 / 400 = 2625 against a
                    // screen 2000 px high drops to 1000.
                    if (itemHeight > CommonUtils.getScreenHeightPx(c)) {
                        itemHeight = CommonUtils.getScreenHeightPx(c) / 2
                    }
                    layoutParams.height = itemHeight
                    layoutParams.width = itemWidth
                }

                imageView.layoutParams = layoutParams

                if (item.type == "live_stream") {
                    liveStatusIv.visibility = View.VISIBLE
                    // "1" shows the live icon and the watch icon next to the audience count; "0"
                    // and any other value hide the count.
                    when (item.live_status) {
                        "1" -> {
                            liveStatusIv.setImageResource(R.mipmap.pp_zb)
                            likeTv.setCompoundDrawablesWithIntrinsicBounds(watchDrawable, null, null, null)
                        }
                        "0" -> {
                            liveStatusIv.setImageResource(R.mipmap.pp_yg)
                            likeTv.visibility = View.GONE
                        }
                        else -> {
                            liveStatusIv.setImageResource(R.mipmap.pp_hf)
                            likeTv.visibility = View.GONE
                        }
                    }
                } else {
                    liveStatusIv.visibility = View.GONE
                    likeTv.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null)
                }


                imageView.loadImage(item.cover)

            }
        }

        // The goods marker shows only when desc is not empty.
        if (item.desc.isNotEmpty()) {
            helper.getView<ImageView>(R.id.ivGoods).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.ivGoods).visibility = View.GONE
        }

        // The coupon marker shows only when item_coupon is not empty.
        if (item.item_coupon.isNotEmpty()) {
            helper.getView<ImageView>(R.id.ivCoupon).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.ivCoupon).visibility = View.GONE
        }

        //头像
        val headIv = helper.getView<ImageView>(R.id.head_iv)
        headIv.loadHead(item.head_image, false)

        // A store name that contains "秒售" is shown as a fixed display name instead.
        var storeName = if (item.storeName.contains("秒售")) {
            "示例平台"
        } else {
            item.storeName
        }

        // For live streams, like_count holds audience_num; for other items it holds zan_count.
        helper.setText(com.ixvalor.iotdata_durex.R.id.label, item.title)
            .setText(com.ixvalor.iotdata_durex.R.id.name, storeName + " " + item.username)
            .setText(R.id.location, item.storeLocation)
            .setText(
                R.id.like_count,
                if (item.type == "live_stream") item.audience_num else item.zan_count.toString()
            )
            .setText(R.id.comment_count, item.comment_count.toString())
            .setText(R.id.watch_count, item.browser_count.toString())
            .setText(R.id.share_count, item.share_count.toString())
            .setGone(R.id.location, true)

    }
}
