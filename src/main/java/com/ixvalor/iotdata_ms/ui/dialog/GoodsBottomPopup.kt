/*
 * Loads the goods for an object id and type into a list inside a bottom sheet. onCreate sets up
 * the adapter, requests the goods, and moves the StateView through loading, empty, content or
 * retry. In live mode, each row shows a select icon. At most one good is selected at a time,
 * tracked by specialGoodId. Each change is sent to the server and rolled back if the request
 * fails. Set isLive, uuid and specialGoodId before the popup is shown, because the load and the
 * row binding read them.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.ui.activity.SimpleWebActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.makeramen.roundedimageview.RoundedImageView

class GoodsBottomPopup(val c: Context, private val object_id: Int, private val object_type: String) : BottomPopupView(c) {
    private lateinit var mAdapter: GoodsAdapter

    override fun getImplLayoutId(): Int = R.layout.dialog_goods

    var isLive = false//是否是直播
    /**
     * Passed to addLiveGoods with each selection change.
     */
    var uuid = ""
    /**
     * -1 means nothing is selected. When the goods load, the good whose item_id equals this value
     * is marked as selected.
     */
    var specialGoodId = -1//直播中选中的商品
    /**
     * Receives the newly selected item_id, or -1 after deselecting, and only after the server
     * accepts the change.
     */
    var confirmListener: ((Int) -> Unit)? = null

    /**
     * For example, on a 2000 px tall screen the sheet grows to at most 1400 px.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getScreenHeight(context) * .7f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        // The adapter is created before the request starts, because the success callback fills it
        // with setNewData.
        mAdapter = GoodsAdapter(c)
        findViewById<RecyclerView>(R.id.recyclerView).vertical()
        findViewById<RecyclerView>(R.id.recyclerView).divider()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        HwsjApi.getContentGoodsLists(object_id, object_type, object : RequestCallBack<List<Good>>() {
            override fun onStart() {
                super.onStart()
                findViewById<StateView>(R.id.statusView).showLoading()
            }

            override fun onSuccess(entity: List<Good>?, message: String) {
                // A null list and an empty list both show the empty state, and the adapter keeps
                // no rows.
                if (entity.isNullOrEmpty()) {
                    findViewById<StateView>(R.id.statusView).showEmpty()
                } else {
                    // Re-marks the preset selection so its icon shows as chosen when the list
                    // first appears.
                    entity.forEach {
                        if (it.item_id == specialGoodId)
                            it.isSelected = true
                    }
                    mAdapter.setNewData(entity)
                    findViewById<StateView>(R.id.statusView).showContent()
                    // Shows the count of loaded goods, so 5 goods end the title with "5".
                    findViewById<TextView>(R.id.tvTitle).text = "全部宝贝 ${entity.size}"
                }
            }

            override fun onError(exception: Throwable) {
                findViewById<StateView>(R.id.statusView).showRetry()
            }
        })
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivSelect -> {
                    val good: Good = adapter.data[position] as Good
                    if (isLive) {
                        // Kept so onError can restore the selection that the server still holds.
                        val previousGoodId = specialGoodId
                        // Stays -1 when the tapped good was already selected, so that tap sends a
                        // deselect.
                        specialGoodId = -1
                        if (good.isSelected) {
                            good.isSelected = false
                            adapter.data[position] = good
                            adapter.notifyItemChanged(position)
                        } else {
                            // Clears any other selected row first, so at most one good is marked.
                            // Only the rows that change are refreshed.
                            for (i in adapter.data.indices) {
                                val good1: Good = adapter.data[i] as Good
                                if (good1.isSelected) {
                                    good1.isSelected = false
                                    adapter.data[i] = good1
                                    adapter.notifyItemChanged(i)
                                }
                            }
                            specialGoodId = good.item_id
                            good.isSelected = true
                            adapter.data[position] = good
                            adapter.notifyItemChanged(position)
                        }
                        // Sends the item now selected, or -1 if none. confirmListener runs only on
                        // success; on error the previous selection is restored and a message is
                        // shown.
                        HwsjApi.addLiveGoods(uuid, specialGoodId, object : RequestCallBack<String>() {
                            override fun onSuccess(entity: String?, message: String) {
                                // Reads specialGoodId when the response arrives, so a later tap
                                // made before then changes the value reported here.
                                confirmListener?.invoke(specialGoodId)
                            }

                            override fun onError(exception: Throwable) {
                                specialGoodId = previousGoodId
                                // Rebuilds every row's flag from previousGoodId, because the tap
                                // may have changed two rows. That is why the whole list is
                                // refreshed.
                                for (item in adapter.data) {
                                    (item as Good).isSelected = item.item_id == previousGoodId
                                }
                                adapter.notifyDataSetChanged()
                                exception.handleThrowable(c)
                            }
                        })

                    } else {
                        val bundle = Bundle()
                        bundle.putString("title", "商城")
                        bundle.putString("url", good.detail_url)
                        IntentUtils.skipActivity(c as Activity, SimpleWebActivity::class.java, bundle)
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.ivClose).click {
            dismiss()
        }
    }

    /**
     * An inner class, so each bind reads the popup's current isLive value.
     */
    inner class GoodsAdapter(val c: Context) : BaseQuickAdapter<Good, BaseViewHolder>(R.layout.item_goods) {
        override fun convert(helper: BaseViewHolder, item: Good?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item!!.title)
                    .setText(com.ixvalor.iotdata_durex.R.id.tvPrice, "￥${item.price}")
                    .setVisible(R.id.ivSelect, isLive)
                    .setText(R.id.tvGoodsNum, (helper.layoutPosition + 1).toString())
                    .setBackgroundRes(R.id.ivSelect, if (item.isSelected) R.mipmap.ic_good_send_ else R.mipmap.ic_good_send)
            // The select icon is registered for the child click listener only in live mode,
            // matching when it is visible.
            if (isLive)
                helper.addOnClickListener(R.id.ivSelect)
            helper.getView<RoundedImageView>(com.ixvalor.iotdata_durex.R.id.ivGoodsPic).loadImage(item.image)
        }
    }

}
