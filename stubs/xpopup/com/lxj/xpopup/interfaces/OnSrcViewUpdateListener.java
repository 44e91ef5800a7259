// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: told when the image viewer
// pages to another image, so the caller can hand it that image's source view.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
