// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the popup life-cycle
// callback set with XPopup.Builder.setPopupCallback. Every method does nothing unless overridden.
// beforeShow() and beforeDismiss() without a parameter are the older form some callers override;
// the forms with the popup call them.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    public void beforeShow(BasePopupView popupView) {
        beforeShow();
    }

    public void beforeShow() {
    }

    public void onShow(BasePopupView popupView) {
    }

    public void beforeDismiss(BasePopupView popupView) {
        beforeDismiss();
    }

    public void beforeDismiss() {
    }

    public void onDismiss(BasePopupView popupView) {
    }

    /** Return true to keep the popup open: the back press is then consumed and nothing else happens. */
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
