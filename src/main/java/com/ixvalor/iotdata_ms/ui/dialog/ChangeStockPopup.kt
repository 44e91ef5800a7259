/*
 * Center dialog for changing a stock count. A radio group picks add, set or deduct, and confirm
 * parses the typed number and passes the type plus a signed amount to confirmListener. Closing the
 * dialog is left to the caller.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.popup_change_stock.view.*

/**
 * 添加库存
 */
class ChangeStockPopup(
    c:Context
): CenterPopupView(c) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_change_stock
    }

    var confirmListener: ((type:Int,num:Int) -> Unit)? = null
    var type = 0 //0：添加 1 ：设置 2:扣减

    override fun onCreate() {
        super.onCreate()

        // Selected before the listener is attached, so no callback fires and type keeps its
        // default 0, which matches the first option.
        rgType.check(rgType.getChildAt(0).id)

        rgType.setOnCheckedChangeListener { group, checkedId ->
            type = when(checkedId) {
                group.getChildAt(0).id -> {
                    0
                }
                group.getChildAt(1).id -> {
                    1
                }
                else -> {
                    2
                }
            }
        }

        confirm.click {
            // Null for empty, non-numeric or out-of-Int-range text, which only triggers a prompt.
            val num = edit.text.toString().toIntOrNull()
            if (num == null) {
                T.show(context,"库存更改不能为空", 2)
            }else{
                // Deduct is sent negated; for example, typing 5 with type 2 passes -5. Add and set
                // pass the number unchanged.
                confirmListener?.invoke(
                    type,
                    if (type == 2) num*-1 else num
                )
            }
        }
    }
}
