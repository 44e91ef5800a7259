package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.activity.GoodsDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.GoodsRejectActivity
import com.ixvalor.iotdata_ms.ui.activity.OrderPrintActivity
import com.ixvalor.iotdata_ms.ui.activity.PrintSettingActivity
import com.ixvalor.iotdata_ms.ui.activity.SaleRecordDetailActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.UUID

/** Issue 14: the till, sales records, printing and stock. */
@RunWith(RobolectricTestRunner::class)
class Issue14TillTest : JobTestSupport() {

    private val order55 = """{"id":55,"order_no":"SO-55","store_name":"一号店","ba_name":"张三","cashior_name":"李四","member_name":"王五",
            "phone":"13800000000","createdAt":"2026-12-17 10:00:00","sold_at":"2026-12-17 10:00:00","payment_type":1,"goods_total_amount":"20.00",
            "amount_payable":"20.00","actual_payment_amount":"20.00","order_discount":10.0,
            "order_items":[{"item_name":"矿泉水","item_count":10,"original_price":"2.00","payment_amount":"20.00"}]}"""

    @Test
    fun j34Stock() {
        storeUser()
        route("api/goods/v1/category", ok("""{"max_categories":[{"max_cg_id":3,"name":"饮料"}]}"""))
        route("api/goods/v2/getGoodBarcodeList", ok(
            """[{"goodsId":41,"goodsName":"矿泉水","goodsCode":"G41","goodsBarCode":"690123","category":"饮料-水-瓶装",
                "specValueName":"500ml","retailPrice":"2.00","unit":"瓶","stock":5}]"""))
        route("api/goods/v2/updateGoodStockApp", ok("\"\""))
        // WorkFragment's tile C04006 opens the screen so: OneFragmentActivity.start(mContext, 2)
        val host = start(Intent(app, OneFragmentActivity::class.java).putExtra("type", 2))
        waitFor { texts(host).contains("库存：5") }
        assertEquals("12", requestsTo("api/goods/v2/getGoodBarcodeList")[0].requestUrl!!.queryParameter("storeId"))

        host.findViewById<RecyclerView>(R.id.rv).getChildAt(0).performClick()
        val detail = followNextScreen()
        assertTrue(detail is GoodsDetailActivity)
        assertEquals("5", detail.findViewById<TextView>(R.id.tvGoodsStock).text.toString())
        val root = detail.window.decorView
        detail.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { shown(root, EditText::class.java) { it.id == R.id.edit }.isNotEmpty() }
        shown(root, EditText::class.java) { it.id == R.id.edit }[0].setText("3")
        shown(root, TextView::class.java) { it.id == R.id.confirm }[0].performClick()
        // nothing goes out before the second confirmation
        waitFor { texts(detail).contains("确认更改") }
        assertTrue(requestsTo("api/goods/v2/updateGoodStockApp").isEmpty())
        clickText(root, "确认更改")

        waitFor { requestsTo("api/goods/v2/updateGoodStockApp").isNotEmpty() }
        val body = JSONObject(requestsTo("api/goods/v2/updateGoodStockApp")[0].body.readUtf8())
        assertEquals(41, body.getInt("goodsId"))
        assertEquals(12, body.getInt("storeId"))
        assertEquals(3, body.getInt("changeNum"))
        assertEquals(0, body.getInt("changeType"))
        // the first choice replaces the count; the list row learns it too
        waitFor { detail.findViewById<TextView>(R.id.tvGoodsStock).text.toString() == "3" }
        waitFor { texts(host).contains("库存：3") }
    }

    @Test
    fun j33SalesRecordsAndReturns() {
        storeUser()
        val order = order55
        route("api/order/v1/orders/detail/55", ok(order))
        route("api/order/v1/orders/detail/56", ok(order.replace("\"id\":55", "\"id\":56").replace("SO-55", "RO-56")
            .replace("\"phone\"", "\"previous_order_no\":\"SO-55\",\"phone\"")))
        route("api/order/v1/entry/orders", ok("""{"id":56,"order_no":"RO-56"}"""))
        // SaleRecordActivity opens a record so: SaleRecordDetailActivity.start(mContext, id, 0)
        val detail = start(Intent(app, SaleRecordDetailActivity::class.java).putExtra("id", 55).putExtra("type", 0))
        waitFor { texts(detail).contains("SO-55") }
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        // a full return: confirm, then the reason
        detail.findViewById<TitleBar>(R.id.titlebar).rightView.performClick()
        waitFor { texts(detail).contains("确定要整单退货吗？") }
        clickText(detail.window.decorView, "确定")
        val reject = followNextScreen()
        assertTrue(reject is GoodsRejectActivity)
        // without a reason nothing is sent
        reject.findViewById<View>(R.id.tvSubmit).performClick()
        reject.findViewById<View>(R.id.tvRejectReason).performClick()
        waitFor { texts(reject).contains("商品和描述不符") }
        clickText(reject.window.decorView, "商品和描述不符")
        reject.findViewById<EditText>(R.id.etMemo).setText(" 包装破损 ")
        assertTrue(requestsTo("api/order/v1/entry/orders").isEmpty())
        reject.findViewById<View>(R.id.tvSubmit).performClick()

        waitFor { requestsTo("api/order/v1/entry/orders").isNotEmpty() }
        val body = JSONObject(requestsTo("api/order/v1/entry/orders")[0].body.readUtf8())
        assertEquals("SO-55", body.getString("previous_order_no"))
        assertEquals("商品和描述不符", body.getString("back_order_reason"))
        assertEquals("包装破损", body.getString("remark"))
        assertEquals(1, body.getInt("transaction_type"))
        waitFor { reject.isFinishing }
        // the record page turns to the refund order
        waitFor { texts(detail).contains("退款成功") }
        assertTrue(texts(detail).contains("RO-56"))
    }

    @Test
    fun j33ReceiptGoesToThePrinter() {
        storeUser()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val bt = BluetoothAdapter.getDefaultAdapter()
        shadowOf(bt).setEnabled(true)
        shadowOf(bt).setState(BluetoothAdapter.STATE_ON)
        route("api/order/v1/orders/detail/55", ok(order55))
        // SaleRecordActivity opens a record so: SaleRecordDetailActivity.start(mContext, id, 0)
        val detail = start(Intent(app, SaleRecordDetailActivity::class.java).putExtra("id", 55).putExtra("type", 0))
        waitFor { texts(detail).contains("SO-55") }
        detail.findViewById<View>(R.id.btnSubmit).performClick()
        val preview = followNextScreen()
        assertTrue(preview is OrderPrintActivity)
        assertEquals(1, preview.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)

        // the printer: found by the scan, chosen as the default
        preview.findViewById<TitleBar>(R.id.titlebar).rightView.performClick()
        val setting = followNextScreen()
        assertTrue(setting is PrintSettingActivity)
        val printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(printer).setName("小票机")
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        waitFor { texts(setting).contains("小票机|00:11:22:33:44:55") }
        val row = setting.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        row.findViewById<View>(R.id.tvLink).performClick()
        assertEquals("00:11:22:33:44:55", CommonUtils.getDefaultBluetooth())
        setting.finish()

        // the receipt's bytes on the printer's stream
        val socket = bt.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        val sink = shadowOf(socket).outputStreamSink
        val received = ByteArrayOutputStream()
        val reader = Thread { sink.copyTo(received) }.apply { start() }
        preview.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { texts(preview).contains("打印已推送") }
        reader.join(5000)
        val bytes = received.toByteArray()
        assertEquals(listOf<Byte>(0x1b, 0x40), bytes.take(2))
        val text = String(bytes, Charset.forName("GBK"))
        assertTrue(text.contains("订单号：SO-55"))
        assertTrue(text.contains("矿泉水"))
        assertTrue(text.contains("实收金额：20.00元"))
    }
}
