/*
 * Shows a centered popup for requesting goods for the current user's store. The caller passes type
 * and, optionally, a preset goods name and code. With type 2, the name and code fields are
 * prefilled and locked, and the code row is shown. With any other type, the code row is hidden and
 * the name is typed in. Confirm checks that the name and quantity are present and that the
 * quantity parses as an Int. It then passes name, quantity and memo to confirmListener without
 * dismissing; cancel dismisses.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView

class RequireGoodsPopup : CenterPopupView {
    /**
     * Only the value 2 changes the layout in onCreate; every other value behaves the same.
     */
    var type = 0
    var goodName = ""
    var goodCode=""
    /**
     * Receives the goods name text, the parsed quantity and the memo text.
     */
    var confirmListener: ((String, Int, String) -> Unit)? = null

    /**
     * goodName and goodCode keep their empty defaults.
     */
    constructor(c: Context, type: Int) : super(c) {
        this.type = type
    }

    constructor(c: Context, type: Int, goodName: String,goodCode:String) : super(c) {
        this.type = type
        this.goodName = goodName
        this.goodCode=goodCode
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_require_goods
    }

    override fun onCreate() {
        super.onCreate()
        // Shows the store name held in Constants.user at the moment the popup is created.
        findViewById<TextView>(R.id.storeName).text = Constants.user.current_user_store_role.store_name
        if (type == 2) {
            findViewById<EditText>(R.id.edit).setText(goodName)
            findViewById<EditText>(R.id.tvGoodsCode).setText(goodCode)
            // Disabling the field keeps the prefilled name fixed, so the confirm check on
            // R.id.edit depends only on whether goodName is empty.
            findViewById<EditText>(R.id.edit).isEnabled=false
            findViewById<EditText>(R.id.tvGoodsCode).isEnabled=false
            findViewById<TextView>(R.id.tvGoodsCodeText).visibility=View.VISIBLE
            findViewById<EditText>(R.id.tvGoodsCode).visibility=View.VISIBLE
            // INVISIBLE hides the marker but keeps its space in the layout, unlike GONE used in
            // the other branch.
            findViewById<TextView>(R.id.tvNameRed).visibility=View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvGoodsCodeText).visibility=View.GONE
            findViewById<EditText>(R.id.tvGoodsCode).visibility=View.GONE
            findViewById<TextView>(R.id.tvNameRed).visibility=View.VISIBLE
        }

        click(findViewById<TextView>(R.id.confirm)) {
            if (findViewById<EditText>((R.id.edit)).text.toString().isEmpty()) {
                T.show(context, "货品不能为空", 2)
                return@click
            }
            if (findViewById<EditText>((R.id.number)).text.toString().isEmpty()) {
                T.show(context, "数量不能为空", 2)
                return@click
            }
            // toIntOrNull rejects decimals, spaces and values outside the Int range, so "2.5"
            // gives null. Zero and negative quantities such as "-3" pass.
            val number = findViewById<EditText>((R.id.number)).text.toString().toIntOrNull()
            if (number == null) {
                T.show(context, "数量格式不正确", 2)
                return@click
            }
            confirmListener?.apply {
                // The memo is never checked, so an empty string can reach the listener.
                this.invoke(findViewById<EditText>((R.id.edit)).text.toString(), number, findViewById<EditText>((R.id.memo)).text.toString())
            }
        }
        click(findViewById<TextView>(R.id.calcel)) {
            dismiss()
        }
    }
}
