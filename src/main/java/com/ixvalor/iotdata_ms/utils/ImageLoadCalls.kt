package com.ixvalor.iotdata_ms.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

/*
 * The call form `loadImage(view, url)` of the ImageView loaders in ImageLoadUtil.kt, which adapters,
 * popups and screens use beside `view.loadImage(url)`; each loads the same way as its extension.
 */

fun loadImage(view: ImageView, url: String?) = view.loadImage(url)

/** callback receives the drawable once it is ready. */
fun loadImage(view: ImageView, bitmap: Bitmap, callback: (Drawable) -> Unit) = view.loadImage(bitmap, callback)

fun loadImage(view: ImageView, url: String?, placeholder: Int, error: Int) =
    view.loadImage(url, placeholder, error)

/** skip: skip the memory cache (a head that was just changed). */
fun loadHead(view: ImageView, url: String?, skip: Boolean = false, signStr: String? = "") =
    view.loadHead(url, skip, signStr ?: "")

fun loadCircle(view: ImageView, url: String) = view.loadCircle(url)

fun loadCircle(view: ImageView, url: String, placeholder: Int, error: Int) =
    view.loadCircle(url, placeholder, error)

fun loadGif(view: ImageView, url: String?) = view.loadGif(url)

fun loadRoundImage(view: ImageView, url: String?) = view.loadRoundImage(url)

fun loadPhoto(view: ImageView, url: String?) = view.loadPhoto(url)

fun drawable(context: Context, id: Int): Drawable = context.drawable(id)
