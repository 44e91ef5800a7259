// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: called when the confirm
// button of a confirm popup is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
