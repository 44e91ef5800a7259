/*
 * Binds the inner share dialog's three buttons to quick share, add share and close listeners. The
 * two share listeners receive this object and reach ImageTextActivity through its activity
 * property, and every listener dismisses the dialog when clicked.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder

internal class InnerShareDialogConvertListener(val activity:ImageTextActivity):ViewConvertListener {
    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        holder.setOnClickListener(R.id.tv_quick_share, QuickShareClickListener(this, dialog))
        holder.setOnClickListener(R.id.tv_add_share, AddShareClickListener(this, dialog))
        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tvClose, CloseClickListener(dialog))
    }
}
