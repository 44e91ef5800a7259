/*
 * Lists goods in a bottom sheet titled with their count. onCreate binds the constructor list to
 * GoodsAdapter and shows the status view's content state. Each row gets a title, a price, a
 * 1-based index and an image. The sheet's height is capped at 70% of the screen. confirmListener
 * is a public slot for a goods-id callback that callers set before showing the sheet.
 */
package com.ixvalor.iotdata_ms.ui.dialog.widget

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.dialog_goods.view.*

class GoodsWidgetBottomPopup(val c: Context, private val list: ArrayList<Good>) :
    BottomPopupView(c) {

    var confirmListener: ((goodId: Int) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mAdapter = GoodsAdapter(c)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(list)
        // The content state is shown even when the list is empty, so an empty sheet shows a blank
        // list rather than another state.
        statusView.showContent()

        ivClose.click {
            dismiss()
        }

        // The title is set after binding and shows the full list size, for example "（5）" for five
        // goods.
        tvTitle.text = "全部宝贝（${list.size}）"
    }

    private lateinit var mAdapter: GoodsAdapter

    override fun getMaxHeight(): Int {
        // A 1920 px screen gives a maximum height of 1344 px.
        return (XPopupUtils.getScreenHeight(context) * 0.7f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_goods
    }

    inner class GoodsAdapter(val c: Context) :
        BaseQuickAdapter<Good, BaseViewHolder>(R.layout.item_goods) {

        override fun convert(helper: BaseViewHolder, item: Good?) {
            // The select icon is hidden, but its background is still chosen from isSelected.
            // tvGoodsNum uses layoutPosition + 1, so the first row reads "1". item!! throws on a
            // null element.
            helper.setText(R.id.tvTitle, item!!.title)
                .setText(R.id.tvPrice, "￥" + item.price)
                .setVisible(R.id.ivSelect, false)
                .setText(
                    R.id.tvGoodsNum,
                    (helper.layoutPosition + 1).toString()
                )
                .setBackgroundRes(
                    R.id.ivSelect,
                    if (item.isSelected) {
                        R.mipmap.ic_good_send_
                    } else {
                        R.mipmap.ic_good_send
                    }
                )
            // The picture is loaded into the rounded image view through the loadImage helper.
            helper.getView<RoundedImageView>(R.id.ivGoodsPic).loadImage(item.image)
        }

    }

}
