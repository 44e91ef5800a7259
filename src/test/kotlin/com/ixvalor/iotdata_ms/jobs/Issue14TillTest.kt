package com.ixvalor.iotdata_ms.jobs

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
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Issue 14: the till, sales records, printing and stock. */
@RunWith(RobolectricTestRunner::class)
class Issue14TillTest : JobTestSupport() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun storeUser() {
        signedIn()
        Constants.user = CommonUtils.getObjectFromStr(
            """{"id":7,"name":"张三","current_user_store_role":{"store_id":12,"store_name":"一号店"},"permissions":[]}""",
            User::class.java
        )
    }

    /** The shown views under [root] that satisfy [match], in tree order. */
    private fun <T : View> shown(root: View, cls: Class<T>, match: (T) -> Boolean = { true }): List<T> {
        val out = ArrayList<T>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (cls.isInstance(v) && match(cls.cast(v)!!)) out.add(cls.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun clickText(root: View, text: String) =
        shown(root, TextView::class.java) { it.text.toString() == text }.last().performClick()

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
}
