package com.ixvalor.iotdata_ms.ui.dialog.widget

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadHead
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.account_bottom_popup.view.*

class AccountBottomPopup(c: Context, val type: Int, val name: String, val img: String,val info: String) : BottomPopupView(c) {

    override fun onCreate() {
        super.onCreate()

        ivClose.click {
            dismiss()
        }

        tvTitle.text=if (type==1){
            "公众号"
        }else{
            "抖音号"
        }

        label.text = name
        // The dot prefix is added even when info is empty.
        sub_label.text = "·" + info
        icon.loadHead(img, false)

    }

    override fun getImplLayoutId(): Int {
        return R.layout.account_bottom_popup
    }
}
