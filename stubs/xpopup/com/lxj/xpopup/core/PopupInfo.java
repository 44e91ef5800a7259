// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the options an
// XPopup.Builder collects and hands to the popup it makes.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public View atView;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean autoOpenSoftInput = false;
    public boolean autoFocusEditText = true;
    public boolean autoDismiss = true;
    public boolean isDestroyOnDismiss = false;
    public boolean isViewMode = false;
    public boolean isCenterHorizontal = false;
    public int offsetX;
    public int offsetY;
    public SimpleCallback xPopupCallback;
}
