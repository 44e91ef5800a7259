package com.ixvalor.iotdata_ms.ui.widget.alertview;

/**
 * position is the chosen item's index among the destructive items followed by the others;
 * cancel reports -1.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
