/*
 * Full-screen chooser that turns three buttons into the codes 1, 2 and 3 for confirmListener,
 * dismissing itself first. The close button only dismisses, with no callback.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.impl.FullScreenPopupView
import kotlinx.android.synthetic.main.dialog_publish.view.*

class PublishFullDialog(val c: Activity) : FullScreenPopupView(c) {

    // Receives 1 for tvSubLive, 2 for tvLive and 3 for tvUpload. When it is null, every button
    // just closes the dialog.
    var confirmListener: ((Int) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        tvSubLive.click {
            dismiss()
            confirmListener?.invoke(1)
        }
        tvLive.click {
            dismiss()
            confirmListener?.invoke(2)
        }
        tvUpload.click {
            dismiss()
            confirmListener?.invoke(3)
        }

        tvClose.click {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_publish
    }
}
