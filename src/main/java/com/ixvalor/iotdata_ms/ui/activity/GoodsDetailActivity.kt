/*
 * Shows one goods item passed into the activity as a serialized string, and for stock records lets
 * the user change the stock count. The "type" extra decides the shape: type 1 parses a store
 * listing and hides the submit button, while any other value parses a stock record and shows it.
 * The fields are set once in initView and read later by the click handlers. A stock change goes
 * through the change popup, then a confirmation dialog, then changeStock, which sends the update
 * and on success refreshes the view, the held record and listeners through EventBus.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.StockGoodsListBean
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.event.StockChangeEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.ChangeStockPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.util.SmartGlideImageLoader
import kotlinx.android.synthetic.main.activity_goods_detail.*
import org.greenrobot.eventbus.EventBus

class GoodsDetailActivity : BaseActivity() {
    companion object {
        /**
         * The goods string is parsed back in initView into the bean class that matches type, and
         * position is not used here except to be sent back unchanged in StockChangeEvent.
         */
        fun start(c: Context, type:Int,goods:String,position: Int) {
            c.startActivity(Intent(c, GoodsDetailActivity::class.java)
                .putExtra("type",type)
                .putExtra("goods",goods)
                .putExtra("position",position))
        }
    }
    private var position = 0
    private var type:Int? = 1
    private var goods:StoreGoodsListBean?=null
    private var stockGoods:StockGoodsListBean?=null
    override val contentViewLayout: Int = R.layout.activity_goods_detail
    override fun initView() {
        super.initView()
        type = intent.getIntExtra("type",1)
        position = intent.getIntExtra("position",0)
        if (type==1){
            // The non-nullable cast means a null result from parsing throws here, before any view
            // is filled.
            goods = CommonUtils.getObjectFromStr(intent.getStringExtra("goods"), StoreGoodsListBean::class.java) as StoreGoodsListBean
            icGoodsPic.loadImage(goods!!.goodsImageUrl)
            val list = goods!!.category?.split("-")
            list?.let{
                // The category is split on "-" into up to three levels. For example, "A-B-C" fills
                // all three views, "A" fills only the first, and any parts past the third are
                // ignored.
                tvGoodsClass1.text = list[0]
                if (list.size > 1) tvGoodsClass2.text = list[1]
                if (list.size > 2) tvGoodsClass3.text = list[2]
            }
            tvGoodsName.text = goods!!.goodsName
            tvGoodsStock.text = "0"
            // The store listing has no single stock or spec, so stock shows 0 and the price comes
            // from the first goodsStock entry.
            tvGoodsPrice.text = "¥"+goods!!.goodsStock?.get(0)?.retailPrice
            tvGoodsSpec.text = ""
            icGoodsPic.click {
                XPopup.Builder(this)
                    .asImageViewer(icGoodsPic,goods!!.goodsImageUrl, SmartGlideImageLoader()).show()
            }
            // With submit hidden, changeStock, which dereferences stockGoods, can't be reached for
            // store listings, where stockGoods stays null.
            btnSubmit.visibility = View.GONE
        }else{
            stockGoods = CommonUtils.getObjectFromStr(intent.getStringExtra("goods"), StockGoodsListBean::class.java) as StockGoodsListBean
            icGoodsPic.loadImage(stockGoods!!.goodsImageUrl)
            val list = stockGoods!!.category?.split("-")
            list?.let{
                // Split always returns at least one element, so size is never 0 here. The else
                // branch covers three or more parts.
                when(list.size){
                    1->{
                        tvGoodsClass1.text = list[0]
                    }
                    2->{
                        tvGoodsClass1.text = list[0]
                        tvGoodsClass2.text = list[1]
                    }
                    else->{
                        tvGoodsClass1.text = list[0]
                        tvGoodsClass2.text = list[1]
                        tvGoodsClass3.text = list[2]
                    }
                }
            }
            tvGoodsBarCode.text = stockGoods!!.goodsBarCode
            tvGoodsCode.text = stockGoods!!.goodsCode
            tvGoodsName.text = stockGoods!!.goodsName
            tvGoodsStock.text = stockGoods!!.stock.toString()
            tvGoodsPrice.text = "¥"+stockGoods!!.retailPrice
            tvGoodsSpec.text = stockGoods!!.specValueName
            icGoodsPic.click {
                XPopup.Builder(this)
                    .asImageViewer(icGoodsPic,stockGoods!!.goodsImageUrl, SmartGlideImageLoader()).show()
            }
            tvGoodsUnit.text = stockGoods!!.unit
            btnSubmit.visibility = View.VISIBLE
        }
        // The change popup is dismissed before the confirmation dialog opens. Only the confirm
        // button calls changeStock, and cancelling leaves everything untouched.
        btnSubmit.click {
            (XPopup.Builder(this).autoOpenSoftInput(true)
                .asCustom(ChangeStockPopup(this)) as ChangeStockPopup).apply {
                    // This type is the popup's choice (1 stocktake, else inbound). It shadows the
                    // activity's type field.
                    confirmListener = { type, value ->
                        dismiss()
                        XPopup.Builder(this@GoodsDetailActivity)
                            .asConfirm("确认更改库存","请确认本次更改已经经过门店授权，如修改错误可在变动记录中追溯查询",null,"确认更改"
                                ,OnConfirmListener {
                                    changeStock(type, value)
                                },null,false)
                            .show()
                    }
            }.show()
        }
    }

    private fun changeStock(type: Int, value: Int) {
        // The new count is computed before the request, from the stock shown now. Type 1
        // (stocktake) replaces it and any other type adds to it. With stock 5 and value 3, type 1
        // gives 3 and type 0 gives 8. The server receives 0 or 1 and the raw value, not this
        // total.
        val afterNum = if (type==1){             //盘点
            value
        }else{                                  //入库
            value+stockGoods!!.stock
        }
        // The operation code sent to the server is the inverse of the popup's type: 0 for
        // stocktake and 1 for inbound.
        HwsjApi.updateGoodStock(stockGoods!!.goodsId,if(type==1) 0 else 1,value ,
            object:RequestCallBack<String>(){
                override fun onStart() {
                    super.onStart()
                    // The progress dialog opens when the request starts and is closed in both
                    // onSuccess and onError.
                    showProgressDialog()
                }
                override fun onSuccess(entity: String?, message: String) {
                    hideProgressDialog()
                    T.show(this@GoodsDetailActivity,"更改成功",1)
                    // The view and stockGoods.stock change only after the server succeeds, so a
                    // failed request leaves both the shown count and the base for the next inbound
                    // sum as they were.
                    tvGoodsStock.text = "$afterNum"
                    stockGoods!!.stock = afterNum
                    // The event carries the position from the launch Intent and the new total, so
                    // a receiver can update the matching row without reloading.
                    EventBus.getDefault().post(StockChangeEvent(position,afterNum))
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    handleThrowable(exception,this@GoodsDetailActivity)
                }

            })
    }
}
