/*
 * Bottom popup where a goods spec and quantity are chosen and handed back through confirmListener.
 * setData decides whether to call refresh, which stores the bean, clears any selection and passes
 * the spec list to the adapter. The adapter's callback matches the chosen id against the bean's
 * stock entries, updates the stock, spec and price labels and enables confirm only on a match.
 * When the bean has no specs, the first stock entry is selected at once. Confirming dismisses the
 * popup and then reports the chosen stock and count.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SelectCallBack
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean.GoodsStock
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean.SpecInfo
import com.ixvalor.iotdata_ms.pojo.event.GoodsAttrEvent
import com.ixvalor.iotdata_ms.pojo.event.ScanGoodsEvent
import com.ixvalor.iotdata_ms.ui.adapter.ChooseGoodsAttrsAdapter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.noober.background.view.BLImageView
import com.noober.background.view.BLTextView

import kotlinx.android.synthetic.main.popup_choosegoodsattrs.view.*

import org.greenrobot.eventbus.EventBus

//选择商品属性弹框

class ChooseGoodsAttrsPopup(c:Context, val type : Int) : BottomPopupView(c) {
    private var mData : StoreGoodsListBean?= null
    private var mFinalData: GoodsStock? = null
    /**
     * Quantity shown in num; starts at 1 and is reset to 1 on every refresh.
     */
    private var countNum = 1
    var confirmListener : ((GoodsStock,Int)->Unit) ?= null
    private val mAdapter : ChooseGoodsAttrsAdapter by lazy {
        ChooseGoodsAttrsAdapter(SelectCallBack { index, result ->
            if (index==0) {
                stock.text = ""
                selected_attr.text = ""
                switchEnable(false)
            }else{
                if (result.isNotEmpty()){
                    var isSuccess = false
                    mFinalData = null
                    // There is no early exit, so the last matching entry wins. With no match,
                    // mFinalData stays empty.
                    mData!!.goodsStock!!.forEach {
                        // The result must parse as an Int goodsId: "12" matches the entry whose
                        // goodsId is 12, and a non-numeric result throws here.
                        if (it!!.goodsId == result.toInt()) {
                            stock.text = "库存${it.stockNum}件"
                            selected_attr.text = "已选：${it.specNm}"
                            price.text = "¥${it.retailPrice}"
                            isSuccess = true
                            mFinalData = it
                        }
                    }
                    // The chosen stock entry gets the bean's image URL, so the listener receives
                    // it along with the stock.
                    mFinalData?.goodsImg = mData!!.goodsImageUrl
                    if (!isSuccess) {
                        stock.text = ""
                        selected_attr.text = ""
                    }
                }else{
                    stock.text = ""
                    selected_attr.text = ""
                }
                // Confirm is enabled only when the result is non-empty and a stock entry matched.
                switchEnable(result.isNotEmpty() && mFinalData != null)
            }
        })
    }
    private val  tempAttrMap = mutableMapOf<Int,String>()
    private val  selectedIds = mutableMapOf<Int, MutableSet<Int>>()

    private var addGoodsAttrNameList = mutableMapOf<Int, String>()
    private var needRefresh = false
    private val mDataList = mutableListOf<SpecInfo>()
    
    private fun switchEnable(flag:Boolean){
        confirm.isEnabled = flag
    }

    override fun onCreate() {
        super.onCreate()
        rv.vertical()
        rv.divider(Color.TRANSPARENT, CommonUtils.dp2px(10f))
        rv.adapter = mAdapter
        close.click { dismiss() }

        min_count.setOnClickListener {
            // The count never goes below 1; pressing minus at 1 only shows a message.
            if (countNum > 1){
                countNum--
                num.text = countNum.toString()
            }else{
                T.show(context, "不能再减啦", 2)
            }
        }
        add_count.setOnClickListener {
            countNum++
            num.text = countNum.toString()
        }
        confirm.click {
            // The selection is read into a local at click time, so the listener gets that entry
            // even if mFinalData changes before the dismiss finishes.
            val finalData = mFinalData
            if (finalData != null) {
                dismissWith {
                    // Flipping the flag makes the next setData refresh whatever its status. It
                    // then flips back, so a later event with status 2 is ignored again.
                    needRefresh = !needRefresh
                    confirmListener?.invoke(finalData, countNum)
                }
            }
        }
        // Runs when data arrived before the views existed. A bean without specs selects its first
        // stock entry directly and enables confirm.
        if (mData?.specInfos.isNullOrEmpty()){
            mFinalData = mData?.goodsStock?.get(0)?.also {
                it.goodsImg = mData!!.goodsImageUrl
            }
            stock.text = "库存${mFinalData?.stockNum}件"
            switchEnable(true)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_choosegoodsattrs

    override fun doShowAnimation() {
        super.doShowAnimation()
        title.text = mData?.goodsName
        // Needs goodsStock to hold at least one entry. The first entry's price is shown until a
        // spec matches.
        price.text = "¥${mData?.goodsStock!![0]?.retailPrice}"
        img.loadImage(mData?.goodsImageUrl)
    }

    fun setData(data: GoodsAttrEvent) {
        if (needRefresh){
            refresh(data)
            needRefresh = !needRefresh
        }else {
            // Without a pending refresh, only statuses 0 and 1 reload the popup; other statuses
            // leave it unchanged.
            when(data.status){
                0, 1 -> { refresh(data) }
            }
        }
    }

    private fun refresh(data: GoodsAttrEvent) {
        mData = data.bean
        mFinalData = null
        mDataList.clear()
        mDataList.addAll(data.bean.specInfos as MutableList<SpecInfo>)
        // confirm is null until the layout is inflated. Before that, only the data and the adapter
        // list are updated, and onCreate does the rest.
        if (confirm != null) {
            tempAttrMap.clear()
            selectedIds.clear()
            // After this, the two names refer to the same cleared map.
            addGoodsAttrNameList = tempAttrMap
            switchEnable(false)
            if (mData?.specInfos.isNullOrEmpty()) {
                mFinalData = mData?.goodsStock?.get(0)?.also {
                    it.goodsImg = mData!!.goodsImageUrl
                }
                stock.text = "库存${mFinalData?.stockNum}件"
                switchEnable(true)
            }

            rv.scrollToPosition(0)
            countNum = 1
            num.text = "$countNum"
        }

        mAdapter.setNewData(data.bean.specInfos as MutableList<SpecInfo>)
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Only type 1 posts ScanGoodsEvent, and it does so after every dismissal, whether or not
        // confirm was pressed.
        if (type == 1) {
            EventBus.getDefault()
                .post(ScanGoodsEvent())
        }
    }

}
