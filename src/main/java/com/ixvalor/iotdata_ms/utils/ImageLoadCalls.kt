package com.ixvalor.iotdata_ms.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

/*
 * More of the call form `loadImage(view, ...)` of the ImageView loaders in ImageLoadUtil.kt (which
 * declares loadImage(view, url) and loadHead(view, url, skip, signStr)); each loads the same way
 * as its extension.
 */

/** callback receives the drawable once it is ready. */
fun loadImage(view: ImageView, bitmap: Bitmap, callback: (Drawable) -> Unit) = view.loadImage(bitmap, callback)

/** A head loaded through the memory cache. */
fun loadHead(view: ImageView, url: String?) = view.loadHead(url, false)

/** A null signStr signs nothing, as "" does. */
fun loadHead(view: ImageView, url: String?, skip: Boolean, signStr: String?) = view.loadHead(url, skip, signStr ?: "")

fun loadCircle(view: ImageView, url: String) = view.loadCircle(url)

fun loadCircle(view: ImageView, url: String, placeholder: Int, error: Int) =
    view.loadCircle(url, placeholder, error)

fun loadGif(view: ImageView, url: String?) = view.loadGif(url)

fun loadRoundImage(view: ImageView, url: String?) = view.loadRoundImage(url)

fun loadPhoto(view: ImageView, url: String?) = view.loadPhoto(url)

fun drawable(context: Context, id: Int): Drawable = context.drawable(id)
