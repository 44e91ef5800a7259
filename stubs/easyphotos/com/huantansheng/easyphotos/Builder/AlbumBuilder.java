// Stand-in for EasyPhotos 3.x's album builder (returned by EasyPhotos.createAlbum): the settings of
// one album launch. Images only by default; filter("video") lists videos only, complexSelector
// lists both.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.Arrays;

public class AlbumBuilder {
    private final Activity activity;
    private final ImageEngine engine;
    private int count = 1;
    private boolean images = true;
    private boolean videos;
    private int imageMax = -1;
    private int videoMax = -1;
    private int videoMaxSecond = -1;

    public AlbumBuilder(Activity activity, ImageEngine engine) {
        this.activity = activity;
        this.engine = engine;
    }

    /** Used for camera captures; there is no camera, so it is not needed. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    /** The stand-in album has no clean menu. */
    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    /** "video" lists only videos, "image" only images. */
    public AlbumBuilder filter(String... types) {
        images = Arrays.asList(types).contains("image");
        videos = Arrays.asList(types).contains("video");
        return this;
    }

    /** Lists images and videos together, with a limit for each. */
    public AlbumBuilder complexSelector(boolean together, int imageMaxCount, int videoMaxCount) {
        images = true;
        videos = true;
        imageMax = imageMaxCount;
        videoMax = videoMaxCount;
        return this;
    }

    /** Longer videos are not listed. */
    public AlbumBuilder setVideoMaxSecond(int seconds) {
        videoMaxSecond = seconds;
        return this;
    }

    public void start(int requestCode) {
        EasyPhotosActivity.imageEngine = engine;
        Intent intent = new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, count)
                .putExtra(EasyPhotosActivity.EXTRA_IMAGES, images)
                .putExtra(EasyPhotosActivity.EXTRA_VIDEOS, videos)
                .putExtra(EasyPhotosActivity.EXTRA_IMAGE_MAX, imageMax)
                .putExtra(EasyPhotosActivity.EXTRA_VIDEO_MAX, videoMax)
                .putExtra(EasyPhotosActivity.EXTRA_VIDEO_MAX_SECOND, videoMaxSecond);
        activity.startActivityForResult(intent, requestCode);
    }
}
