/*
 * Shorthand resource lookups for Context, View, Fragment and ViewHolder, where each receiver
 * forwards to the Context versions: a View through its context, a ViewHolder through its itemView,
 * a Fragment through its context. The top-level color(c, id) carries @JvmName because on the JVM
 * it would otherwise share the signature of Context.color(Int).
 */
package com.ixvalor.iotdata_ms.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

// for Context
fun Context.color(id: Int) = resources.getColor(id)

/** The same lookup called in its top-level form, color(context, id). */
@JvmName("colorOf")
fun color(c: Context, id: Int) = c.color(id)

fun Context.string(id: Int) = resources.getString(id)

fun Context.stringArray(id: Int) = resources.getStringArray(id)

fun Context.drawable(id: Int): Drawable = resources.getDrawable(id)

/**
 * getDimensionPixelSize converts to pixels for the current density and rounds, so 1.5dp at density
 * 2 gives 3.
 */
fun Context.dimenPx(id: Int) = resources.getDimensionPixelSize(id)

// for View
fun View.color(id: Int) = context.color(id)

fun View.string(id: Int) = context.string(id)

fun View.stringArray(id: Int) = context.stringArray(id)

fun View.drawable(id: Int) = context.drawable(id)

fun View.dimenPx(id: Int) = context.dimenPx(id)

// for Fragment
fun Fragment.color(id: Int) = context!!.color(id)

/**
 * Like every Fragment helper here, this throws a NullPointerException from context!! when the
 * fragment has no host.
 */
fun Fragment.string(id: Int) = context!!.string(id)

fun Fragment.stringArray(id: Int) = context!!.stringArray(id)

fun Fragment.drawable(id: Int) = context!!.drawable(id)

fun Fragment.dimenPx(id: Int) = context!!.dimenPx(id)

// for ViewHolder
fun RecyclerView.ViewHolder.color(id: Int) = itemView.color(id)

fun RecyclerView.ViewHolder.string(id: Int) = itemView.string(id)

fun RecyclerView.ViewHolder.stringArray(id: Int) = itemView.stringArray(id)

fun RecyclerView.ViewHolder.drawable(id: Int) = itemView.drawable(id)

fun RecyclerView.ViewHolder.dimenPx(id: Int) = itemView.dimenPx(id)
