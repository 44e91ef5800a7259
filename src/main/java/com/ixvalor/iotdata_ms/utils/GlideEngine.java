package com.ixvalor.iotdata_ms.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The image engine of both pickers: EasyPhotos' album (loadPhoto) and, through
 * {@link PicGlideEngine}, PictureSelector. One instance: {@link #getInstance()}, or
 * {@code GlideEngine.instance} from Kotlin.
 */
public class GlideEngine extends PicGlideEngine implements com.huantansheng.easyphotos.engine.ImageEngine {

    public static final GlideEngine instance = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return instance;
    }

    /** A photo or a video's first frame, cross-faded in. */
    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }
}
