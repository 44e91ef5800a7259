// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: gets the row a list popup's
// user tapped, as its position and its text.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
