// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: loads one image of the
// image viewer (a URL, file, Uri or whatever the loader accepts) into an ImageView.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
