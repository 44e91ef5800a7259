/*
 * Lets the user choose a Bluetooth printer from nearby discovered devices, pair or unpair it, and
 * print a sample receipt over an RFCOMM socket. initView builds the list and calls initData, which
 * registers searchDevices and either starts discovery or offers to turn Bluetooth on. The receiver
 * fills the shared list and switches the status view. Tapping a row saves the address through
 * CommonUtils and pairs the device, and the global Constants.isBluetoothConnected flag decides
 * whether the test panel clTest is shown. print runs on a worker thread and reports failure to the
 * UI through handler.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.BluetoothItem
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.PrintUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_print_setting.*

import java.io.IOException
import java.util.UUID

/**
 * 打印机设置相关
 */
class PrintSettingActivity :BaseActivity() {

    companion object {
        /**
         * Entry point for other screens; no extras are passed, so all state comes from the adapter
         * and the stored default device.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, PrintSettingActivity::class.java))
        }
    }

    override val contentViewLayout: Int = R.layout.activity_print_setting

    /**
     * Each row shows name and address joined by "|", and tvLink is registered as a child click so
     * the activity's item-child listener receives taps on it.
     */
    class BluetoothListAdapter() :
        BaseQuickAdapter<BluetoothItem, BaseViewHolder>(R.layout.item_bluetooth) {
        override fun convert(helper: BaseViewHolder, item: BluetoothItem?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.label, item!!.name + "|" + item.address)
            helper.addOnClickListener(R.id.tvLink)
        }
    }

    private lateinit var mAdapter: BluetoothListAdapter
    /**
     * The same list instance is handed to setNewData, so the receiver's add/clear plus
     * notifyDataSetChanged is what updates the rows.
     */
    private var list: MutableList<BluetoothItem> = mutableListOf()
    var btAdapt: BluetoothAdapter? = null
    // 蓝牙串口服务 (SPP) UUID
    private var uuid = "00001101-0000-1000-8000-00805F9B34FB"
    /**
     * Address of the device tapped or restored from storage; stays blank until one of those
     * happens, which disConnectBluetooth checks.
     */
    private var address = ""

    override fun initView() {
        super.initView()

        btAdapt = BluetoothAdapter.getDefaultAdapter()
        mAdapter = BluetoothListAdapter()

        if (btAdapt == null) {
            T.show(this, "您的机器上没有发现蓝牙适配器", 2)
            finish()
        }

        recyclerView.vertical()
        recyclerView.adapter = mAdapter
        recyclerView.divider()

        mAdapter.setNewData(list)

        statusView.showLoading()

        initData()

        // mAdapter.data is the shared list, so position maps straight to the tapped device's
        // address.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            address = mAdapter.data[position].address
            CommonUtils.setDefaultBluetooth(address)
            connectBluetooth()
        }

        btnTest.click {
            print()
        }

        btnDisconnect.click {
            disConnectBluetooth()
        }

        // Restores the panel from the global flag, and reloads the saved address so a later
        // disconnect can unpair the same device.
        if (Constants.isBluetoothConnected) {
            clTest.visibility = View.VISIBLE
            address = CommonUtils.getDefaultBluetooth()
        } else {
            clTest.visibility = View.GONE
        }
    }

    private fun initData() {
        // 注册Receive；
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered before discovery starts so the first ACTION_FOUND broadcasts are not missed;
        // onDestroy unregisters it.
        registerReceiver(searchDevices, filter)

        if (btAdapt != null && btAdapt!!.state == BluetoothAdapter.STATE_ON) {
            // An ongoing scan is left running; the list is cleared only when a new scan is started
            // here.
            if (!btAdapt!!.isDiscovering) {
                list.clear()
                btAdapt!!.startDiscovery()
            }
        } else {
            statusView.showEmpty("暂无设备")
            // Confirming requests the BLUETOOTH permission and then calls enable(); the resulting
            // ACTION_STATE_CHANGED in searchDevices is what starts discovery.
            XPopup.Builder(this).asConfirm("蓝牙已关闭", "连接打印机需要使用您的蓝牙", null, "打开蓝牙", {
                RxPermissions(this).request(Manifest.permission.BLUETOOTH)
                    .subscribe {
                        if (it) {
                            btAdapt!!.enable()
                        } else T.show(this, "没有蓝牙相关权限", 3)
                    }
            }, null, false).show()
        }
    }

    /**
     * The no-argument Handler binds to the creating thread's looper, so the toast runs on the UI
     * thread; only what == 100 is acted on, while the 200 success message is received without
     * effect.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 100) {
                T.show(this@PrintSettingActivity, "打印发送失败，请稍后再试", 3)
            }
        }
    }

    private fun connectBluetooth() {
        try {
            // createBond is looked up by reflection and invoked on the remote device; the flag and
            // panel are set as soon as the call returns without throwing, not when pairing
            // completes.
            val method = BluetoothDevice::class.java.getMethod("createBond")
            method.invoke(btAdapt!!.getRemoteDevice(address))
            Constants.isBluetoothConnected = true
            clTest.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun disConnectBluetooth() {
        Constants.isBluetoothConnected = false
        clTest.visibility = View.GONE
        // Clears the saved default first, so print, which reads the saved address, no longer has
        // the old device.
        CommonUtils.setDefaultBluetooth("")
        // Skips getRemoteDevice when nothing was ever chosen or restored.
        if (address.isNotBlank()) {
            try {
                val method = BluetoothDevice::class.java.getMethod("removeBond")
                method.invoke(btAdapt!!.getRemoteDevice(address))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun print() {
        // Socket connect and writes block, so they run off the UI thread.
        Thread(Runnable {
            val message = Message.obtain()
            var socket: BluetoothSocket? = null
            try {
                // Reads the saved default address rather than the address field; after a tap or
                // restore the two hold the same value.
                socket = btAdapt!!.getRemoteDevice(CommonUtils.getDefaultBluetooth()).createRfcommSocketToServiceRecord(UUID.fromString(uuid))
                socket.connect()
                val os = socket.outputStream
                // PrintUtils keeps this stream, and every later selectCommand and printText writes
                // to it, so this call must come first.
                PrintUtils.setOutputStream(os)
                PrintUtils.selectCommand(PrintUtils.RESET)
                PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT)
                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER)
                PrintUtils.printText("欢迎光临\n\n")
                PrintUtils.selectCommand(PrintUtils.NORMAL)
                PrintUtils.printText("示例门店\n\n")
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT)
                PrintUtils.printText("订单号：IB2019121303164665965\n" + "交易日期：2019-12-13 12:12:12\n")
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.selectCommand(PrintUtils.BOLD)
                PrintUtils.printText(PrintUtils.printThreeData("商品", "数量", "单价\n"))
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL)
                PrintUtils.printText(PrintUtils.printThreeData("某某商品的名字很长很长很长很长很长很 ", "10", "100.00\n"))
                PrintUtils.printText("很长很长很长很长\n")
                PrintUtils.printText(PrintUtils.printThreeData("某某商品的名字", "6", "88.00\n"))
                PrintUtils.printText(PrintUtils.printThreeData("某某商品的名字", "5", "10.50\n"))
                PrintUtils.printText(PrintUtils.printThreeData("某某商品的名字", "16", "57.80\n"))
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.printText("合计数量：37\n")
                PrintUtils.printText("合计金额：2505.30元\n")
                PrintUtils.printText("实收金额：2000.00元\n")
                PrintUtils.printText("支付方式：微信支付\n")
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.printText("导购：专属导购姓名\n" + "收银员：收银导购姓名\n" + "顾客：顾客姓名\n" + "会员等级：黄金会员\n")
                PrintUtils.printText("------------------------------------------------\n")
                PrintUtils.printText("门店地址：示例省示例市示例区示例路示例广场1-101\n\n")
                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER)
                // The trailing blank lines feed the paper past the cutter before CUT is sent.
                PrintUtils.printText("用示例平台，让品牌生意不再难\n\n\n\n\n\n\n\n\n\n")
                PrintUtils.selectCommand(PrintUtils.CUT)
                os.close()
                message.what = 200
                message.obj = "打印成功"
                handler.sendMessage(message)
            } catch (e: IOException) {
                message.what = 100
                handler.sendMessage(message)
                e.printStackTrace()
            } finally {
                // Runs on both success and failure, so the socket is closed even if connect or a
                // write throws.
                try {
                    socket?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

    private val searchDevices = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                }
                BluetoothDevice.ACTION_FOUND -> {
                    // Assumes ACTION_FOUND always carries EXTRA_DEVICE.
                    val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)!!
                    // Devices with no name are not listed; for named ones, duplicates are filtered
                    // by list.contains, which depends on how BluetoothItem compares.
                    if (!device.name.isNullOrBlank()) {
                        val item = BluetoothItem(device.name, device.address, false, false)
                        if (!list.contains(item)) {
                            list.add(item)
                            statusView.showContent()
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
                // Fires on any adapter state change; a fresh scan starts only once the adapter
                // reports enabled, e.g. after enable() from the dialog.
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    if (btAdapt!!.isEnabled) {
                        list.clear()
                        btAdapt!!.startDiscovery()
                    }
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    // With no devices found the empty view stays; otherwise the content shown on
                    // the first ACTION_FOUND remains.
                    if (list.isEmpty()) {
                        statusView.showEmpty()
                    }
                    tvTips.text = "搜索完成"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registerReceiver call in initData.
        unregisterReceiver(searchDevices)
    }
}
