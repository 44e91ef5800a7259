// Stand-in for EasyPhotos 3.x com.huantansheng.easyphotos.engine.ImageEngine: how the album loads
// an image into a view. The stand-in album only shows thumbnails, so loadPhoto is its one method.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
