// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: called when the cancel
// button of a confirm or input popup is tapped.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
