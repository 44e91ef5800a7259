// Stand-in for EasyPhotos 3.x com.huantansheng.easyphotos.EasyPhotos: createAlbum starts the
// builder of a plain album (ui.EasyPhotosActivity) whose result holds RESULT_PHOTOS, an ArrayList
// of models.album.entity.Photo.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private EasyPhotos() {
    }

    /** showCamera and isCompress are not used: there is no camera, and nothing is compressed. */
    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, boolean isCompress,
            ImageEngine imageEngine) {
        return new AlbumBuilder(activity, imageEngine);
    }
}
