/*
 * Shows a sale record passed in as a string extra, fills the header text views and a goods list
 * from it, and prints the same receipt to a Bluetooth printer. initView parses the extra into
 * orderDetail and computes num and price, and print() reuses them, so initView must run before
 * printing. print works on a worker thread: it opens an RFCOMM socket to the address from
 * CommonUtils.getDefaultBluetooth, streams format commands and text through PrintUtils, then posts
 * a Message to handler, with what 200 on success or 100 on IOException. handler hides the progress
 * dialog and shows an error toast or a confirm popup that closes the screen, while onResume picks
 * the title bar printer icon from Constants.isBluetoothConnected.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.SaleRecordDetail
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.PrintUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_order_print.*

import java.io.IOException
import java.util.UUID

class OrderPrintActivity : BaseActivity() {

    companion object {
        /**
         * The extra key "orderDetail" must match the one read in initView, and the string must be
         * something CommonUtils.getObjectFromStr can turn into a SaleRecordDetail.
         */
        fun start(c: Context, orderDetail: String) {
            c.startActivity(Intent(c, OrderPrintActivity::class.java).putExtra("orderDetail", orderDetail))
        }
    }

    private lateinit var btAdapt: BluetoothAdapter
    /**
     * Fixed service UUID handed to createRfcommSocketToServiceRecord when print opens the printer
     * socket.
     */
    private var uuid = "00001101-0000-1000-8000-00805F9B34FB"
    override val contentViewLayout: Int = R.layout.activity_order_print
    private lateinit var mAdapter: OrderGoodsAdapter
    /**
     * Set once in initView and then dereferenced with !! both on screen and in the print thread.
     */
    private var orderDetail: SaleRecordDetail? = null

    override fun initView() {
        super.initView()
        btAdapt = BluetoothAdapter.getDefaultAdapter()
        // If parsing yields null, the cast to the non-null SaleRecordDetail throws, so a bad extra
        // stops the screen here.
        orderDetail = CommonUtils.getObjectFromStr(intent.getStringExtra("orderDetail"), SaleRecordDetail::class.java) as SaleRecordDetail
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(v: View) {
                // Location permission is asked before opening print settings; a grant opens
                // PrintSettingActivity, a denial only shows a toast.
                RxPermissions(this@OrderPrintActivity)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe({
                        if (it) {
                            PrintSettingActivity.start(this@OrderPrintActivity)
                        } else {
                            T.show(this@OrderPrintActivity, "没有位置信息权限", 3)
                        }
                    })
            }
        })
        store_name.text = orderDetail!!.store_name
        tvOrderCode.text = "订单号：${orderDetail!!.order_no}\n交易日期：${orderDetail!!.sold_at}"
        // Adds up item_count over all items, e.g. counts 2 and 3 give num 5; the same total is
        // printed later.
        orderDetail!!.order_items.forEach {
            num += it.item_count
        }
        // The goods total is copied from the record as text, not summed from the items.
        price = orderDetail!!.goods_total_amount
        tvOrderPrice.text =
            "合计数量：$num\n合计金额：$price\n实收金额：${orderDetail!!.actual_payment_amount}\n支付方式：${CommonUtils.getPaymentType(orderDetail!!.payment_type)}支付"
        tvOrderInfo.text =
            "导购：${orderDetail!!.ba_name}\n收银员：${orderDetail!!.cashior_name}\n顾客：${orderDetail!!.member_name}\n会员等级：${orderDetail!!.member_level_name}"
        tvStoreAddress.text = "门店地址：${orderDetail!!.store_address}"
        mAdapter = OrderGoodsAdapter()
        recycler.vertical()
        recycler.divider(Color.WHITE, 1)
        recycler.adapter = mAdapter
        mAdapter.setNewData(orderDetail!!.order_items)
        btnSubmit.click {
            // Without a connected printer nothing is printed; the popup's confirm sends the user
            // to PrintSettingActivity.
            if (Constants.isBluetoothConnected()) {
                print()
            } else {
                XPopup.Builder(this)
                    .asConfirm("未连接打印机", "请先使用蓝牙链接您的打印机",
                        object : OnConfirmListener {
                            override fun onConfirm() {
                                PrintSettingActivity.start(this@OrderPrintActivity)
                            }
                        }).show()
            }
        }
    }

    /**
     * Property initializers run at construction, so num and price start at 0 and empty before
     * initView uses them.
     */
    private var num = 0
    private var price = ""

    fun print() {
        showProgressDialog("打印中...")
        // Connecting and writing block, so they run off the main thread and report back only
        // through handler.
        Thread {
            val message = Message.obtain()
            var socket: BluetoothSocket? = null
            try {
                val device = btAdapt.getRemoteDevice(CommonUtils.getDefaultBluetooth())
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString(uuid))
                socket.connect()
                val outputStream = socket.outputStream
                // 设置打印格式
                PrintUtils.setOutputStream(outputStream)
                // Each selectCommand changes printer state for the text after it, so RESET comes
                // first and alignment or bold must be set before the lines they format.
                PrintUtils.selectCommand(PrintUtils.RESET)
                PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT)
                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER)
                PrintUtils.printText("欢迎光临\n\n")
                PrintUtils.selectCommand(PrintUtils.NORMAL)
                PrintUtils.printText(orderDetail!!.store_name + "\n\n")
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT)
                PrintUtils.printText("订单号：" + orderDetail!!.order_no + "\n")
                PrintUtils.printText("交易日期：" + orderDetail!!.sold_at + "\n")
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.selectCommand(PrintUtils.BOLD)
                // printThreeData lays out three columns; the newline rides on the last column
                // text.
                PrintUtils.printText(PrintUtils.printThreeData("商品", "数量", "单价\n"))
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL)
                //商品列表
                orderDetail!!.order_items.forEach {
                    PrintUtils.printText(PrintUtils.printThreeData(it.item_name,it.item_count.toString(),it.payment_amount+"\n" ))
                }
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.printText("合计数量：" + num + "\n")
                PrintUtils.printText("合计金额：" + price + "元\n")
                PrintUtils.printText("实收金额：" + orderDetail!!.actual_payment_amount + "元\n")
                PrintUtils.printText("支付方式：" + CommonUtils.getPaymentType(orderDetail!!.payment_type) + "支付\n")
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.printText(
                    "导购：${orderDetail!!.ba_name}\n收银员：${orderDetail!!.cashior_name}\n顾客：${orderDetail!!.member_name}\n会员等级：${orderDetail!!.member_level_name}\n"
                )
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.printText("门店地址：${orderDetail!!.store_address}\n\n")
                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER)
                // The trailing blank lines feed the paper before the CUT command that follows.
                PrintUtils.printText("用示例平台，让品牌生意不再难\n\n\n\n\n\n\n\n\n\n")
                PrintUtils.selectCommand(PrintUtils.CUT)
                outputStream.close()
                // Success carries code 200 and a text in obj; handler only tests for 100, so any
                // other code takes the success branch.
                message.what = 200
                message.obj = "打印成功"
                handler.sendMessage(message)
            } catch (e: IOException) {
                // Closing has its own try because close can throw too; the failure is still
                // reported with code 100.
                try {
                    socket?.close()
                } catch (ce: IOException) {
                    ce.printStackTrace()
                }
                message.what = 100
                handler.sendMessage(message)
                e.printStackTrace()
            }

        }.start()
    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            this@OrderPrintActivity.hideProgressDialog()
            if (msg.what == 100) {
                T.show(this@OrderPrintActivity, "打印异常，请重试", 3)
            } else {
                XPopup.Builder(this@OrderPrintActivity)
                    .asConfirm("打印已推送", "请在打印机查看",
                        object : OnConfirmListener {
                            override fun onConfirm() {
                                this@OrderPrintActivity.finish()
                            }
                        }).show()
            }

        }
    }

    /**
     * Binds each order item to an item_print_goods row with its name, payment_amount and count as
     * text; item!! throws if a null item is bound.
     */
    class OrderGoodsAdapter : BaseQuickAdapter<SaleRecordDetail.OrderItemsBean, BaseViewHolder>(R.layout.item_print_goods) {
        override fun convert(helper: BaseViewHolder, item: SaleRecordDetail.OrderItemsBean?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvGoodsName, item!!.item_name)
                .setText(com.ixvalor.iotdata_durex.R.id.tvGoodsPrice, item.payment_amount)
                .setText(R.id.tvGoodsNum, item.item_count.toString())
        }
    }

    /**
     * Runs on every return to the screen, e.g. back from PrintSettingActivity, so the icon follows
     * the current connection state.
     */
    override fun onResume() {
        super.onResume()
        if (Constants.isBluetoothConnected()) {
            (titlebar.rightView as ImageView).setImageResource(R.mipmap.dayinji_yl)
        } else {
            (titlebar.rightView as ImageView).setImageResource(R.mipmap.dayinji_wl)
        }
    }
}
