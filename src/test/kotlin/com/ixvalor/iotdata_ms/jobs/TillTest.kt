/*
 * Drives the till, sales-record, receipt-printing and stock screens under Robolectric against
 * routed fake endpoints, checking both what the screens show and the JSON or query parameters each
 * request carries. Each test follows the same order: register replies with route, open a screen
 * with start or a tile click, then waitFor a text or a request before asserting, because replies
 * arrive asynchronously. Screens opened by a click are taken up with followNextScreen, and request
 * bodies are read from requestsTo in the order they were sent. The helpers tillWithTwoWaters and
 * checkout build the shared starting cart of two bottles at 2.50 that the three checkout tests
 * begin from.
 */
package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.activity.CashCollection
import com.ixvalor.iotdata_ms.ui.activity.GoodsDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.GoodsRejectActivity
import com.ixvalor.iotdata_ms.ui.activity.OrderPrintActivity
import com.ixvalor.iotdata_ms.ui.activity.OrderResultActivity
import com.ixvalor.iotdata_ms.ui.activity.OrderSuccActivity
import com.ixvalor.iotdata_ms.ui.activity.PrintSettingActivity
import com.ixvalor.iotdata_ms.ui.activity.SaleRecordDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.StockChangeActivity
import com.ixvalor.iotdata_ms.ui.activity.ScannerActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.ui.fragment.CashcollectionScanCodeFragment
import me.dm7.barcodescanner.zbar.Result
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
import java.io.PipedOutputStream
import java.nio.charset.Charset
import java.util.UUID

/** The till, sales records, printing and stock. */
@RunWith(RobolectricTestRunner::class)
class TillTest : JobTestSupport() {

    /**
     * Order fixture served as the detail of order 55: one line of ten waters at 2.00, 20.00 paid.
     * salesRecordsAndReturns turns it into order 56 by plain string replacement, so the literal
     * "id":55, SO-55 and "phone" spellings here must stay exactly as written.
     */
    private val order55 = """{"id":55,"order_no":"SO-55","store_name":"一号店","ba_name":"张三","cashior_name":"李四","member_name":"王五",
            "phone":"13800000000","createdAt":"2026-12-17 10:00:00","sold_at":"2026-12-17 10:00:00","payment_type":1,"goods_total_amount":"20.00",
            "amount_payable":"20.00","actual_payment_amount":"20.00","order_discount":10.0,
            "order_items":[{"item_name":"矿泉水","item_count":10,"original_price":"2.00","payment_amount":"20.00"}]}"""

    @Test
    fun stock() {
        storeUser()
        // The category and barcode-list replies feed the stock list, whose single row shows 库存：5
        // from the stock field.
        route("api/goods/v1/category", ok("""{"max_categories":[{"max_cg_id":3,"name":"饮料"}]}"""))
        route("api/goods/v2/getGoodBarcodeList", ok(
            """[{"goodsId":41,"goodsName":"矿泉水","goodsCode":"G41","goodsBarCode":"690123","category":"饮料-水-瓶装",
                "specValueName":"500ml","retailPrice":"2.00","unit":"瓶","stock":5}]"""))
        // The stock update answers with an empty JSON string and no count, so the new figures
        // checked below must be worked out on the screen from what was sent.
        route("api/goods/v2/updateGoodStockApp", ok("\"\""))
        // WorkFragment's tile C04006 opens the screen so: OneFragmentActivity.start(mContext, 2)
        val host = start(Intent(app, OneFragmentActivity::class.java).putExtra("type", 2))
        waitFor { texts(host).contains("库存：5") }
        // The list request has to carry the store as a query parameter, expected here as "12", the
        // same store id every body below is checked against.
        assertEquals("12", requestsTo("api/goods/v2/getGoodBarcodeList")[0].requestUrl!!.queryParameter("storeId"))

        // Tapping the first row opens the goods detail, whose stock field starts from the list's
        // 5.
        host.findViewById<RecyclerView>(R.id.rv).getChildAt(0).performClick()
        val detail = followNextScreen()
        assertTrue(detail is GoodsDetailActivity)
        assertEquals("5", detail.findViewById<TextView>(R.id.tvGoodsStock).text.toString())
        val root = detail.window.decorView
        detail.findViewById<View>(R.id.btnSubmit).performClick()
        // The amount dialog is looked for under the detail's decor view and waited for, since it
        // only appears once the submit click has been handled.
        waitFor { shown(root, EditText::class.java) { it.id == R.id.edit }.isNotEmpty() }
        shown(root, EditText::class.java) { it.id == R.id.edit }[0].setText("3")
        shown(root, TextView::class.java) { it.id == R.id.confirm }[0].performClick()
        // nothing goes out before the second confirmation
        waitFor { texts(detail).contains("确认更改") }
        // Checked while 确认更改 is on screen, to prove the first confirm alone sends no update.
        assertTrue(requestsTo("api/goods/v2/updateGoodStockApp").isEmpty())
        clickText(root, "确认更改")

        waitFor { requestsTo("api/goods/v2/updateGoodStockApp").isNotEmpty() }
        val body = JSONObject(requestsTo("api/goods/v2/updateGoodStockApp")[0].body.readUtf8())
        assertEquals(41, body.getInt("goodsId"))
        assertEquals(12, body.getInt("storeId"))
        assertEquals(3, body.getInt("changeNum"))
        // changeType 1 goes with the default 添加 choice, so 5 + 3 gives the 8 awaited next on both
        // the detail and the list row.
        assertEquals(1, body.getInt("changeType"))
        // the first choice (添加) adds to the count; the list row learns it too
        waitFor { detail.findViewById<TextView>(R.id.tvGoodsStock).text.toString() == "8" }
        waitFor { texts(host).contains("库存：8") }
        // 设置 is the stocktake: it replaces the count
        detail.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { shown(root, EditText::class.java) { it.id == R.id.edit }.isNotEmpty() }
        // Choosing 设置 before typing makes the request carry changeType 0, and the count becomes 6
        // outright rather than 8 + 6 = 14.
        clickText(root, "设置")
        shown(root, EditText::class.java) { it.id == R.id.edit }[0].setText("6")
        shown(root, TextView::class.java) { it.id == R.id.confirm }[0].performClick()
        waitFor { texts(detail).contains("确认更改") }
        clickText(root, "确认更改")
        // Waiting for size 2 singles out the second request; index 1 is the stocktake.
        waitFor { requestsTo("api/goods/v2/updateGoodStockApp").size == 2 }
        assertEquals(0, JSONObject(requestsTo("api/goods/v2/updateGoodStockApp")[1].body.readUtf8()).getInt("changeType"))
        waitFor { detail.findViewById<TextView>(R.id.tvGoodsStock).text.toString() == "6" }

        // "+ 更多": the store's stock changes, then a request for goods
        route("api/goods/v1/getRecordListApp", ok("""[{"goodsName":"矿泉水","specNm":"500ml","creatorName":"张三","changeType":1,"changeNum":3,"surplusNum":8}]"""))
        route("api/goods/v2/goodsDemandReq", ok("\"\""))
        clickText(host, "+ 更多")
        clickText(host, "库存变动")
        val changes = followNextScreen()
        assertTrue(changes is StockChangeActivity)
        waitFor { texts(changes).containsAll(listOf("变动数值：+3", "最终库存：8")) }
        // The record list is queried by store 12 and time_type 1.
        assertEquals(listOf("12", "1"), requestsTo("api/goods/v1/getRecordListApp")[0].requestUrl!!.run { listOf(queryParameter("storeId"), queryParameter("time_type")) })
        clickText(host, "+ 更多")
        clickText(host, "要货申请")
        // The demand form's name, amount and memo fields are filled by id, taking the last shown
        // match for each id.
        for ((id, text) in listOf(R.id.edit to "矿泉水", R.id.number to "24", R.id.memo to "周末备货"))
            shown(host.window.decorView, EditText::class.java) { it.id == id }.last().setText(text)
        clickText(host, "确定")
        waitFor { requestsTo("api/goods/v2/goodsDemandReq").isNotEmpty() }
        val demand = JSONObject(requestsTo("api/goods/v2/goodsDemandReq")[0].body.readUtf8())
        // The amount typed as "24" must reach the body as the number 24, with demand_type 1 and
        // the store id.
        assertEquals(listOf(1, "矿泉水", 24, "周末备货", 12), demand.run { listOf(getInt("demand_type"), getString("goodsName"), getInt("amount"), getString("remark"), getInt("storeId")) })
        // The 已提交 toast is awaited after the request, so it checks the reply was handled.
        waitFor { lastToast() == "已提交" }
    }

    @Test
    fun salesRecordsAndReturns() {
        storeUser()
        val order = order55
        route("api/order/v1/orders/detail/55", ok(order))
        // Order 56 is order 55 with a new id, an RO- number and previous_order_no SO-55 inserted
        // ahead of phone, so it reads as the refund of 55.
        route("api/order/v1/orders/detail/56", ok(order.replace("\"id\":55", "\"id\":56").replace("SO-55", "RO-56")
            .replace("\"phone\"", "\"previous_order_no\":\"SO-55\",\"phone\"")))
        // The create-order reply names id 56, and the record page is expected to load that order
        // and show 退款成功 and RO-56.
        route("api/order/v1/entry/orders", ok("""{"id":56,"order_no":"RO-56"}"""))
        // SaleRecordActivity opens a record so: SaleRecordDetailActivity.start(mContext, id, 0)
        val detail = start(Intent(app, SaleRecordDetailActivity::class.java).putExtra("id", 55).putExtra("type", 0))
        waitFor { texts(detail).contains("SO-55") }
        // The fixture's single order_items line gives one adapter row.
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        // a full return: confirm, then the reason
        detail.findViewById<TitleBar>(R.id.titlebar).rightView.performClick()
        // The title bar's right button asks for confirmation first; the return screen opens only
        // after 确定.
        waitFor { texts(detail).contains("确定要整单退货吗？") }
        clickText(detail.window.decorView, "确定")
        val reject = followNextScreen()
        assertTrue(reject is GoodsRejectActivity)
        // without a reason nothing is sent
        reject.findViewById<View>(R.id.tvSubmit).performClick()
        // The tvSubmit click just above had no reason chosen yet; the reason list opens from here.
        reject.findViewById<View>(R.id.tvRejectReason).performClick()
        waitFor { texts(reject).contains("商品和描述不符") }
        clickText(reject.window.decorView, "商品和描述不符")
        // The memo is typed with spaces around it, and the body below must carry it trimmed.
        reject.findViewById<EditText>(R.id.etMemo).setText(" 包装破损 ")
        // Still empty after the reason-less submit, which shows that submit sent nothing.
        assertTrue(requestsTo("api/order/v1/entry/orders").isEmpty())
        reject.findViewById<View>(R.id.tvSubmit).performClick()

        waitFor { requestsTo("api/order/v1/entry/orders").isNotEmpty() }
        val body = JSONObject(requestsTo("api/order/v1/entry/orders")[0].body.readUtf8())
        assertEquals("SO-55", body.getString("previous_order_no"))
        assertEquals("商品和描述不符", body.getString("back_order_reason"))
        assertEquals("包装破损", body.getString("remark"))
        // transaction_type 1 is what this entry must carry as a full return of SO-55.
        assertEquals(1, body.getInt("transaction_type"))
        // The return screen has to finish once the reply arrives, handing control back to the
        // record page.
        waitFor { reject.isFinishing }
        // the record page turns to the refund order
        waitFor { texts(detail).contains("退款成功") }
        assertTrue(texts(detail).contains("RO-56"))
    }

    @Test
    fun receiptGoesToThePrinter() {
        storeUser()
        // Location and Bluetooth permissions are granted up front, so the scan and connection are
        // not stopped by runtime permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val bt = BluetoothAdapter.getDefaultAdapter()
        // The shadow adapter is set both enabled and STATE_ON before any screen asks for it.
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
        // A fake device with a name and address stands for the printer; the broadcast below
        // announces it as a discovery result would.
        val printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(printer).setName("小票机")
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        // The settings row must join name and address with a "|".
        waitFor { texts(setting).contains("小票机|00:11:22:33:44:55") }
        val row = setting.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        row.findViewById<View>(R.id.tvLink).performClick()
        // Tapping tvLink stores the address as the default printer, read back through CommonUtils.
        assertEquals("00:11:22:33:44:55", CommonUtils.getDefaultBluetooth())
        // Closing settings leaves the preview screen to do the printing.
        setting.finish()

        // the receipt's bytes on the printer's stream
        val socket = bt.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        val sink = shadowOf(socket).outputStreamSink
        val received = ByteArrayOutputStream()
        // copyTo blocks until the stream ends, so it runs on its own thread while the print is
        // started on this one.
        val reader = Thread { sink.copyTo(received) }.apply { start() }
        preview.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { texts(preview).contains("打印已推送") }
        // The join is bounded to 5 seconds so the test cannot hang if the stream stays open;
        // received then holds whatever was copied so far.
        reader.join(5000)
        val bytes = received.toByteArray()
        // The receipt bytes must begin with exactly these two bytes.
        assertEquals(listOf<Byte>(0x1b, 0x40), bytes.take(2))
        // The receipt text is decoded as GBK, which carries the Chinese labels checked next.
        val text = String(bytes, Charset.forName("GBK"))
        assertTrue(text.contains("订单号：SO-55"))
        assertTrue(text.contains("矿泉水"))
        // The 实收金额 line comes from actual_payment_amount 20.00 in the fixture.
        assertTrue(text.contains("实收金额：20.00元"))

        // a printer whose stream fails mid-receipt: the failure is shown, not 打印已推送
        shadowOf(socket).setOutputStream(PipedOutputStream())
        preview.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { lastToast() == "打印异常，请重试" }
    }

    /** From the work tab's till tile: two bottles of water (2.50 each) picked by category into the cart. */
    private fun tillWithTwoWaters(vararg tiles: Pair<String, String>): CashCollection {
        // Category and goods replies: one water with goodsId 41, barcode 690123, price 2.5 and
        // stock 5.
        route("api/goods/v1/category", ok("""{"max_categories":[{"max_cg_id":3,"name":"饮料"}]}"""))
        route("api/goods/v1/getAppGoodList", ok("""[{"goodsName":"矿泉水","goodsImageUrl":"","specInfos":[],
            "goodsStock":[{"goodsId":41,"goodsBarCode":"690123","goodsName":"矿泉水","retailPrice":2.5,"stockNum":5}]}]"""))
        // The till tile C04004 labelled 收款 is always added in front of any tiles the caller
        // passes.
        val main = workTab("C04004" to "收款", *tiles)
        clickText(main, "收款")
        val till = followNextScreen() as CashCollection
        waitFor { texts(till).contains("矿泉水") }
        // Picking the water opens its amount panel, which shows 库存5件 from stockNum.
        clickRow(till, "矿泉水")
        waitFor { texts(till).contains("库存5件") }
        // The single + must bring the count to 2, since the cart total then reads 2 × 2.50 =
        // ¥5.00.
        clickText(till, "+")
        clickText(till, "确定")
        waitFor { texts(till).contains("¥5.00") }
        return till
    }

    private fun checkout(till: CashCollection): OrderResultActivity {
        // The cast in the return throws ClassCastException if checkout opens some other screen.
        till.findViewById<View>(R.id.confirm).performClick()
        return followNextScreen() as OrderResultActivity
    }

    @Test
    fun ringUpASale() {
        // The order reply names its id as ID.
        route("api/order/v1/entry/orders", ok("""{"ID":60,"order_no":"SO-60"}"""))
        // The barcode lookup first answers with an empty list, so the first scan finds nothing.
        route("api/goods/v1/getGoodsByBcApp", ok("[]"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val till = tillWithTwoWaters()
        // a tap on the total lists the picked goods, a second one closes the list
        clickText(till, "¥5.00")
        waitFor { texts(till).contains("已选商品:2") }
        clickText(till, "¥5.00")
        waitFor { !texts(till).contains("已选商品:2") }
        // a can of cola by its barcode: the scan page gets the code as from its (absent) camera
        clickText(till, "扫码收银")
        // The scan page is found among the till's fragments after 扫码收银; first throws
        // NoSuchElementException if it was never added.
        val scanPage = till.supportFragmentManager.fragments.first { it is CashcollectionScanCodeFragment }
        // a code the store does not sell: the till says so and stays open
        (scanPage as CashcollectionScanCodeFragment).handleResult(Result().apply { contents = "690000" })
        waitFor { lastToast() == "未找到商品" }
        route("api/goods/v1/getGoodsByBcApp", ok("""[{"goodsName":"可乐","specInfos":[],
            "goodsStock":[{"goodsId":42,"goodsBarCode":"690456","goodsName":"可乐","retailPrice":3.0,"stockNum":9}]}]"""))
        // After rerouting, the second lookup (index 1 below) must carry 690456 as goodsBarCode.
        scanPage.handleResult(Result().apply { contents = "690456" })
        waitFor { texts(till).contains("库存9件") }
        assertEquals("690456", requestsTo("api/goods/v1/getGoodsByBcApp")[1].requestUrl!!.queryParameter("goodsBarCode"))
        clickText(till, "确定")
        // 5.00 for the waters plus 3.00 for the cola gives ¥8.00.
        waitFor { texts(till).contains("¥8.00") }
        val order = checkout(till)
        val root = order.window.decorView
        assertTrue(texts(order).contains("¥8.00"))
        // the total as it stands, no member (confirmed), cash
        order.findViewById<View>(R.id.confirm).performClick()
        // The amount dialog opens prefilled with the current total, 8.00.
        assertEquals("8.00", shown(root, EditText::class.java) { it.id == R.id.edit }.last().text.toString())
        shown(root, View::class.java) { it.id == R.id.confirm }.last().performClick()
        // With no member chosen a confirmation appears, and no order goes out before 确定.
        waitFor { texts(order).contains("确定不选择会员结账么?") }
        assertTrue(requestsTo("api/order/v1/entry/orders").isEmpty())
        clickText(root, "确定")
        // The pay chooser shows the amount with the full-width ￥, unlike the cart's ¥; the texts
        // are matched exactly.
        waitFor { texts(order).contains("￥8.00") }
        find(root) { it.id == R.id.tvCash }!!.performClick()

        waitFor { requestsTo("api/order/v1/entry/orders").isNotEmpty() }
        val body = JSONObject(requestsTo("api/order/v1/entry/orders")[0].body.readUtf8())
        // Paying with tvCash must give payment_type 0.
        assertEquals(0, body.getInt("payment_type"))
        assertEquals(12, body.getInt("store_id"))
        assertEquals(8.0, body.getDouble("actual_payment_amount"), 0.001)
        val items = body.getJSONArray("order_items")
        assertEquals(2, items.length())
        // Order lines follow cart order: the waters as one line of count 2 at 2.5 each, then the
        // cola at 3.0.
        assertEquals(listOf(41, "690123", 2, 2.5), items.getJSONObject(0).run { listOf(getInt("goods_id"), getString("barcode"), getInt("item_count"), getDouble("payment_amount")) })
        assertEquals(listOf(42, "690456", 1, 3.0), items.getJSONObject(1).run { listOf(getInt("goods_id"), getString("barcode"), getInt("item_count"), getDouble("payment_amount")) })
        // nextIs waits for the success screen, which shows ￥8.0, while the order screen finishes.
        waitFor { nextIs(OrderSuccActivity::class.java) }
        val succ = followNextScreen()
        assertTrue(texts(succ).contains("￥8.0"))
        assertTrue(order.isFinishing)
    }

    @Test
    fun itemPriceEdit() {
        // The order reply names only an ID.
        route("api/order/v1/entry/orders", ok("""{"ID":62}"""))
        val order = checkout(tillWithTwoWaters())
        val root = order.window.decorView
        // 改价 on the row: 2.50 becomes 2.00 for both bottles, and the total follows
        val goods = order.findViewById<RecyclerView>(R.id.goods_info_rv)
        waitFor { goods.findViewHolderForAdapterPosition(0) != null }
        // The first row's editPrice opens the price dialog, prefilled with the unit price 2.50.
        goods.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.editPrice).performClick()
        assertEquals("2.50", shown(root, EditText::class.java) { it.id == R.id.edit }.last().text.toString())
        shown(root, EditText::class.java) { it.id == R.id.edit }.last().setText("2")
        shown(root, View::class.java) { it.id == R.id.confirm }.last().performClick()
        // The new unit price 2.00 applies to both bottles: 2 × 2.00 = 4.0.
        waitFor { texts(order).contains("收款:¥4.0") }
        // checking out then goes straight to the ways to pay: cash
        order.findViewById<View>(R.id.confirm).performClick()
        waitFor { texts(order).contains("￥4.00") }
        find(root) { it.id == R.id.tvCash }!!.performClick()
        waitFor { requestsTo("api/order/v1/entry/orders").isNotEmpty() }
        val body = JSONObject(requestsTo("api/order/v1/entry/orders")[0].body.readUtf8())
        assertEquals(4.0, body.getDouble("actual_payment_amount"), 0.001)
        // The edited unit price, not the old 2.5, must reach the first line's payment_amount.
        assertEquals(2.0, body.getJSONArray("order_items").getJSONObject(0).getDouble("payment_amount"), 0.001)
    }

    @Test
    fun memberDiscountsAndPriceEdit() {
        // One member reply with discount 90 and a stored value, reused when the search box is
        // cleared.
        val wangWu = ok("""[{"id":9,"name":"王五","phone":"13800000000","discount":90,"is_member":1}]""")
        route("api/member/guide/member", wangWu)
        // The stored value 30.0 is expected later in surplusValue.
        route("api/order/v1/member/available_recharge", ok("30.0"))
        route("api/order/v1/entry/orders", ok("""{"ID":61}"""))
        route("api/app/discount", ok("[]"))
        route("api/promotion/v1/selectPromotion", ok("""[{"id":5,"name":"第二件立减","mode":3,"member_exist":1,
            "other_promotion_exist":true,"coupon_exist":true,"start_at":"2026-12-01","end_at":"2026-12-31","promotion_rules":"第二件立减1元"}]"""))
        route("api/promotion/v1/selectOtherPromotion", ok("[]"))
        route("api/promotion/v1/calculatePrice", ok("""{"promotion_discount":1.0,"promotion_discount_info":[{"id":5,"name":"第二件立减","discount":1.0}]}"""))
        route("api/cms/v1/coupon/order_coupon", ok("""{"coupon_id":8,"coupon_title":"满5减1","discount_price":1.0,
            "coupon_is_share_activity":true,"coupon_is_share_member_discount":true,"coupon_share_type":0}"""))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The three extra tiles are passed to workTab next to the till tile.
        val order = checkout(tillWithTwoWaters("F0026" to "选择优惠", "F0027" to "改价", "F0006" to "会员搜索"))
        val root = order.window.decorView
        order.findViewById<View>(R.id.choose_member).performClick()
        val members = followNextScreen()
        waitFor { texts(members).contains("王五") }
        // a number that no member has: the empty list offers 添加会员; clearing the box lists the members again
        route("api/member/guide/member", ok("[]"))
        val search = members.findViewById<EditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
        search.setText("13900000000")
        // onEditorAction with IME_ACTION_SEARCH stands for the keyboard's search key starting the
        // lookup.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { texts(members).contains("添加会员") }
        route("api/member/guide/member", wangWu)
        // With the reply routed back, clearing the box must list the member again.
        search.setText("")
        waitFor { texts(members).contains("王五") }
        clickRow(members, "王五")
        // the member's 9折 takes 0.50 off; the stored value shows
        waitFor { texts(order).contains("收款:¥4.5") }
        waitFor { order.findViewById<TextView>(R.id.surplusValue).text.toString() == "30.0" }
        // the member rate goes and comes back with its switch
        order.findViewById<View>(R.id.switch_btn).performClick()
        // Turning the switch off drops the member rate (5.0); turning it on again restores 4.5.
        waitFor { texts(order).contains("收款:¥5.0") }
        order.findViewById<View>(R.id.switch_btn).performClick()
        waitFor { texts(order).contains("收款:¥4.5") }
        // a promotion the server prices: (5.00 - 1.00) × 0.9
        order.findViewById<TitleBar>(R.id.titlebar).rightView.performClick()
        clickText(root, "选择活动")
        val promote = followNextScreen()
        waitFor { texts(promote).contains("第二件立减") }
        clickRow(promote, "第二件立减")
        promote.findViewById<TitleBar>(R.id.titlebar).rightView.performClick()
        // The server's 1.00 promotion cut comes before the member rate: (5.00 − 1.00) × 0.9 = 3.6.
        waitFor { texts(order).contains("收款:¥3.6") }
        val calc = JSONObject(requestsTo("api/promotion/v1/calculatePrice")[0].body.readUtf8())
        assertEquals(5, calc.getJSONArray("promotion_ids").getInt(0))
        // The price request must name promotion 5 and list two goods entries.
        assertEquals(2, calc.getJSONArray("goods").length())
        // a coupon by its code on the scanner (no camera here: the code is handed to it): (5.00 - 1.00 - 1.00) × 0.9
        order.findViewById<TitleBar>(R.id.titlebar).rightView.performClick()
        clickText(root, "选择优惠券")
        (followNextScreen() as ScannerActivity).handleResult(Result().apply { contents = "Q123" })
        // The coupon's 1.00 is taken after the promotion: (5.00 − 1.00 − 1.00) × 0.9 = 2.7.
        waitFor { texts(order).contains("收款:¥2.7") }
        assertEquals("Q123", JSONObject(requestsTo("api/cms/v1/coupon/order_coupon")[0].body.readUtf8()).getString("code"))
        // the cashier takes 2.00, then pays from the stored value
        order.findViewById<View>(R.id.reality_money).performClick()
        val edit = shown(root, EditText::class.java) { it.id == R.id.edit }.last()
        // The received-amount dialog starts from the payable 2.70; the cashier enters 2.
        assertEquals("2.70", edit.text.toString())
        edit.setText("2")
        shown(root, View::class.java) { it.id == R.id.confirm }.last().performClick()
        order.findViewById<View>(R.id.confirm).performClick()
        waitFor { texts(order).contains("￥2.00") }
        // tvCharge pays from the stored value, which must give payment_type 4.
        find(root) { it.id == R.id.tvCharge }!!.performClick()

        waitFor { requestsTo("api/order/v1/entry/orders").isNotEmpty() }
        val body = JSONObject(requestsTo("api/order/v1/entry/orders")[0].body.readUtf8())
        assertEquals(4, body.getInt("payment_type"))
        assertEquals(9, body.getInt("member_id"))
        assertTrue(body.getBoolean("use_member_privilege"))
        // member_preferential is the 10% taken from the 3.00 left after both cuts: 3.00 − 2.70 =
        // 0.30.
        assertEquals(0.3, body.getDouble("member_preferential"), 0.001)
        assertEquals(1.0, body.getDouble("promotion_cut"), 0.001)
        assertEquals("5", body.getJSONArray("promotion_details").getJSONObject(0).getString("promotion_id"))
        assertEquals(1.0, body.getDouble("coupon_cut"), 0.001)
        assertEquals("Q123", body.getJSONArray("coupon_details").getJSONObject(0).getString("coupon_use_code"))
        // amount_payable keeps 2.7 while actual_payment_amount carries the cashier's 2.0.
        assertEquals(2.7, body.getDouble("amount_payable"), 0.001)
        assertEquals(2.0, body.getDouble("actual_payment_amount"), 0.001)
        assertEquals(1.0, body.getJSONArray("order_items").getJSONObject(0).getDouble("payment_amount"), 0.001)
        // The flow must still end on the success screen.
        waitFor { nextIs(OrderSuccActivity::class.java) }
    }
}
