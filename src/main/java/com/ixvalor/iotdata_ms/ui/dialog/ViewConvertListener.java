/*
 * Callback that lets a caller fill a dialog's views through its holder.
 */
package com.ixvalor.iotdata_ms.ui.dialog;

public interface ViewConvertListener {
    void convertView(ViewHolder holder, final BaseDialog dialog);
}
