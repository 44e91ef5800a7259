/*
 * Extension functions on ImageView that load an image from a URL, drawable resource id or Bitmap
 * through Glide, each with its own crop, corner, placeholder and fade settings. Each function
 * first hands a fresh RequestOptions to ImageLoadUtil.setOption, then reads ImageLoadUtil.option
 * back with !! and chains its settings onto it. This means the functions share state in
 * ImageLoadUtil, and the setOption call has to come before the read. If the read runs while option
 * is null, it throws.
 */
package com.ixvalor.iotdata_ms.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.integration.webp.decoder.WebpFrameCacheStrategy
import com.bumptech.glide.integration.webp.decoder.WebpFrameLoader
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ixvalor.iotdata_ms.R

/**
 * Crops the image to a circle, and skip=true makes Glide bypass its memory cache. A null url
 * counts as a failed load because no fallback drawable is set, so the default user logo is shown.
 */
fun ImageView.loadHead(url: String?, skip: Boolean, signStr: String = "") {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .skipMemoryCache(skip)
        .circleCrop()
        .error(R.mipmap.default_user_logo)
    Glide.with(this).load(url?.trim()).apply(options)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * Despite the name, this does no circle crop. RoundedCorners(10) rounds the corners with a
 * 10-pixel radius, and the fade uses the shared cross-fade factory from ImageLoadUtil.
 */
fun ImageView.loadCircle(url: String) {
    ImageLoadUtil.setOption(RequestOptions())
    val round = RoundedCorners(10)
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .transform(round)
    Glide.with(this)
        .load(url)
        .transition(DrawableTransitionOptions.with(ImageLoadUtil.drawableCrossFadeFactory))
        .apply(options)
        .into(this)
}

/**
 * Same rounded-corner load as the overload above, but the caller supplies the placeholder and
 * error drawable resource ids.
 */
fun ImageView.loadCircle(url: String, placeholder: Int, error: Int) {
    ImageLoadUtil.setOption(RequestOptions())
    val round = RoundedCorners(10)
    val options = ImageLoadUtil.option!!
        .placeholder(placeholder)
        .error(error)
        .transform(round)
    Glide.with(this)
        .load(url)
        .transition(DrawableTransitionOptions.with(ImageLoadUtil.drawableCrossFadeFactory))
        .apply(options)
        .into(this)
}

/**
 * Resource-id version of the URL loadHead above, with the same circle crop, cache skip and error
 * logo.
 */
fun ImageView.loadHead(drawable: Int, skip: Boolean, signStr: String = "") {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .skipMemoryCache(skip)
        .circleCrop()
        .error(R.mipmap.default_user_logo)
    Glide.with(this).load(drawable)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(options).into(this)
}

fun ImageView.loadImage(url: String?) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .centerCrop()
    Glide.with(this).load(url?.trim()).apply(options)
        .transition(DrawableTransitionOptions.with(ImageLoadUtil.drawableCrossFadeFactory)).into(this)
}


/**
 * asBitmap decodes to a single Bitmap, so an animated source shows only one frame. No transition
 * is set, so the image appears without a fade.
 */
fun ImageView.loadRoundImage(url: String?) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .centerCrop()
    Glide.with(this).asBitmap().load(url?.trim()).apply(options).into(this)
}



/**
 * These settings come from Glide's WebP integration. Caching ALL frames keeps every decoded frame
 * of an animated WebP. optionalTransform applies CenterCrop to both static and WebpDrawable
 * results, and skips resource types that have no matching transformation instead of failing.
 */
fun ImageView.loadGif(url: String?) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
    Glide.with(this).load(url?.trim()).apply(options)
        .optionalTransform(CenterCrop())
        .set(WebpFrameLoader.FRAME_CACHE_STRATEGY, WebpFrameCacheStrategy.ALL)
        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
        .into(this)
}

/**
 * dontAnimate shows the Bitmap at once with no transition, and centerInside scales it down to fit
 * inside the view without cropping.
 */
fun ImageView.loadImage(bitmap: Bitmap) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!.centerInside()
    Glide.with(this).load(bitmap).apply(options).dontAnimate().into(this)
}


/**
 * The result goes only to callback and is never set into this ImageView, which just supplies
 * Glide's lifecycle. The no-argument SimpleTarget asks for the original image size.
 */
fun ImageView.loadImage(bitmap: Bitmap, callback: ((Drawable) -> Unit)) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!.centerInside()
    Glide.with(this).load(bitmap).apply(options).dontAnimate()
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                callback(resource)
            }
        })
}

fun ImageView.loadImageCenter(url: String?) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .centerInside()
    Glide.with(this).load(url?.trim()).apply(options)
        .transition(DrawableTransitionOptions.withCrossFade()).into(this)
}

/**
 * Decodes at exactly w by h pixels whatever the view's size, so for example 200 and 100 give a
 * 200x100 load.
 */
fun ImageView.loadImageOverride(url: String?, w: Int, h: Int) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .override(w, h)
    Glide.with(this).load(url?.trim()).apply(options)
        .transition(DrawableTransitionOptions.withCrossFade()).into(this)
}

/**
 * The flag picks the crop: true gives circleCrop, and false fits the whole image with
 * centerInside.
 */
fun ImageView.loadImageCenter(url: String?, circle: Boolean) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .let { if (circle) it.circleCrop() else it.centerInside() }
    Glide.with(this).load(url?.trim()).apply(options)
        .transition(DrawableTransitionOptions.withCrossFade()).into(this)
}

fun ImageView.loadImageCenter(url: Int, circle: Boolean) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .let { if (circle) it.circleCrop() else it.centerInside() }
    Glide.with(this).load(url).apply(options)
        .transition(DrawableTransitionOptions.withCrossFade()).into(this)
}


fun ImageView.loadImage(url: String?, placeholder: Int, error: Int) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(placeholder)
        .error(error)
        .centerCrop()
    Glide.with(this)
        .load(url?.trim())
        .apply(options)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * The single-argument override sets both width and height to SIZE_ORIGINAL, so Glide decodes at
 * the source's full dimensions.
 */
fun ImageView.loadPhoto(url: String?) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
        .override(Target.SIZE_ORIGINAL)
    Glide.with(this)
        .load(url?.trim())
        .apply(options)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * No transformation is set here, so Glide falls back to one based on the ImageView's scaleType. No
 * transition is set either.
 */
fun ImageView.loadScaleImage(url: String?) {
    ImageLoadUtil.setOption(RequestOptions())
    val options = ImageLoadUtil.option!!
        .placeholder(R.drawable.app_images_default_placeholder)
        .error(R.drawable.app_images_default_placeholder)
    Glide.with(this).load(url?.trim()).apply(options).into(this)
}

