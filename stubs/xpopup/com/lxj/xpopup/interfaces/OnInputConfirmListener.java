// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: gets the text of an input
// popup when its confirm button is tapped.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
